// Stand-in for Huawei HMS location (com.huawei.hms:location, not served here): receives location
// updates; the base handler does nothing.
package com.huawei.hms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
