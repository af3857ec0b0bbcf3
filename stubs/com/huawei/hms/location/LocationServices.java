// Stand-in for Huawei HMS location (com.huawei.hms:location, not served here): entry point handing out
// the stand-in fused location client.
package com.huawei.hms.location;

import android.content.Context;

public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }
}
