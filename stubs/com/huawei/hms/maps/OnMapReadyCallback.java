// Stand-in for Huawei HMS maps (com.huawei.hms:maps, not served here): told when the map is ready.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap map);
}
