// Stand-in for Huawei HMS maps (com.huawei.hms:maps, not served here): turns points into screen pixels
// for the camera and view size it was taken with (Web Mercator, 256 dp tiles).
package com.huawei.hms.maps;

import android.content.res.Resources;
import android.graphics.Point;

import com.huawei.hms.maps.model.LatLng;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;

    private final LatLng target;
    private final float zoom;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double world = tileSize() * Math.pow(2, zoom);
        double dx = x(point.longitude) - x(target.longitude);
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        double dy = y(point.latitude) - y(target.latitude);
        return new Point((int) Math.round(dx * world + width / 2.0), (int) Math.round(dy * world + height / 2.0));
    }

    /** Tile size in px. */
    static double tileSize() {
        return 256.0 * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double y(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static LatLng latLngAt(double x, double y) {
        double lng = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }
}
