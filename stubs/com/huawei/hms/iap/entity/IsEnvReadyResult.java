// Stand-in for Huawei HMS IAP (com.huawei.hms:iap, not served here): answer to IapClient.isEnvReady().
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Result;

public class IsEnvReadyResult extends Result {
}
