// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): answer to
// IapClient.consumeOwnedPurchase().
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Result;

public class ConsumeOwnedPurchaseResult extends Result {
}
