// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): answer to
// IapClient.obtainProductInfo().
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Result;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoResult extends Result {
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = new ArrayList<>(productInfoList);
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
