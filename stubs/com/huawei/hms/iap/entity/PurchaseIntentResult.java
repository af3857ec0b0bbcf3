// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): answer to
// IapClient.createPurchaseIntent(); its Status carries the checkout as a resolution, if any.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Result;

public class PurchaseIntentResult extends Result {
}
