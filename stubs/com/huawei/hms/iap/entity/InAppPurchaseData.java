// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): one purchase, read from its JSON
// form (fields productId, purchaseToken, subscriptionId, accountFlag, kind).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final String productId;
    private final String purchaseToken;
    private final String subscriptionId;
    private final int accountFlag;
    private final int kind;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId", null);
        purchaseToken = o.optString("purchaseToken", null);
        subscriptionId = o.optString("subscriptionId", null);
        accountFlag = o.optInt("accountFlag", 0);
        kind = o.optInt("kind", -1);
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public int getAccountFlag() {
        return accountFlag;
    }

    /** The price type of the purchase, or -1 when the JSON names none. */
    public int getKind() {
        return kind;
    }
}
