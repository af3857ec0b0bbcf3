// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): the exception an IAP task fails
// with, carrying its Status (status codes are OrderStatusCode values).
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }

    public Status getStatus() {
        return mStatus;
    }
}
