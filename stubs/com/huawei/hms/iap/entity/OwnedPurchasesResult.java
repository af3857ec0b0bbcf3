// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): answer to
// IapClient.obtainOwnedPurchases(): the owned purchases, each as InAppPurchaseData JSON.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Result;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResult extends Result {
    private final List<String> inAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = new ArrayList<>(inAppPurchaseDataList);
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
