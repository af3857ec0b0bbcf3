// Stand-in for Huawei HMS base (com.huawei.hms:base, not served here): the availability codes that
// HuaweiApiAvailability answers with.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
