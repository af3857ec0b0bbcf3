// Stand-in for Huawei HMS maps (com.huawei.hms:maps, not served here): a camera move, made by
// CameraUpdateFactory and applied by HuaweiMap.moveCamera/animateCamera.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    static CameraUpdate toTarget(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0, 0, 0);
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, 0f, bounds, width, height, padding);
    }

    void applyTo(HuaweiMap map) {
        if (bounds == null) {
            map.setCamera(target, zoom);
            return;
        }
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        // Bounds crossing the 180th meridian have east below west, so their width becomes zero and
        // only the height sets zoom and centre, whereas HMS fits such bounds across that meridian.
        double spanX = Math.max(east - west, 0);
        double spanY = Math.max(south - north, 0);
        double tile = Projection.tileSize();
        double availW = Math.max(1, width - 2 * padding);
        double availH = Math.max(1, height - 2 * padding);
        double zoomX = spanX > 0 ? log2(availW / (spanX * tile)) : Double.POSITIVE_INFINITY;
        double zoomY = spanY > 0 ? log2(availH / (spanY * tile)) : Double.POSITIVE_INFINITY;
        float fitted = (float) Math.min(zoomX, zoomY);
        map.setCamera(Projection.latLngAt(west + spanX / 2, north + spanY / 2), fitted);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
