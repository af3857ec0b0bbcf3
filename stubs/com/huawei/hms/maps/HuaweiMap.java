// Stand-in for Huawei HMS maps (com.huawei.hms:maps, not served here): a map that keeps its camera,
// settings and polylines and draws no tiles (there is no map server here). Snapshots are a picture of
// the (blank) map view.
package com.huawei.hms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class HuaweiMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private boolean myLocationEnabled;

    HuaweiMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    /** Moves at once: the stand-in has no animation to show. */
    public void animateCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public Projection getProjection() {
        View view = fragment.getView();
        return new Projection(target, zoom, view != null ? view.getWidth() : 0, view != null ? view.getHeight() : 0);
    }

    /** Calls back on the main thread with a picture of the map view as it is now. */
    public void snapshot(final SnapshotReadyCallback callback) {
        View view = fragment.getView();
        int w = view != null ? Math.max(1, view.getWidth()) : 1;
        int h = view != null ? Math.max(1, view.getHeight()) : 1;
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) view.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
    }

    void setCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Float.isNaN(zoom) ? MIN_ZOOM : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
