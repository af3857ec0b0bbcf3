// Stand-in for Huawei HMS push token lookup (com.huawei.hms:push, not served here): there is no HMS
// Core on this device, so getToken fails with an ApiException (SERVICE_MISSING).
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(new Status(ConnectionResult.SERVICE_MISSING, "HMS Core is not installed"));
    }
}
