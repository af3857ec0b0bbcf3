// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): reads the result code from the
// Intent a checkout returns; an Intent without one counts as canceled (unpaid).
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.entity.OrderStatusCode;

public final class IapClientHelper {
    private IapClientHelper() {
    }

    public static int parseRespCodeFromIntent(Intent data) {
        if (data == null) return OrderStatusCode.ORDER_STATE_FAILED;
        // same extra as Iap.purchaseResultIntentForTest writes
        return data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_CANCEL);
    }
}
