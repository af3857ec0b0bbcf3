// Stand-in for Huawei HMS push token lookup (com.huawei.hms:push, not served here): there is no HMS
// Core on this device, so getToken fails with an ApiException (SERVICE_MISSING), unless a test hands
// in the token HMS Core would issue with issueTokenForTest.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class HmsInstanceId {
    private static volatile String issuedToken;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        String token = issuedToken;
        if (token == null) {
            throw new ApiException(new Status(ConnectionResult.SERVICE_MISSING, "HMS Core is not installed"));
        }
        return token;
    }

    /** Test only: the token HMS Core issues to the app from now on; null for none. */
    public static void issueTokenForTest(String token) {
        issuedToken = token;
    }
}
