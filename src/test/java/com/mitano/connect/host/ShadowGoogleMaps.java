package com.mitano.connect.host;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the maps module of the phone's Google Play services, which the served maps library
 * loads from Play services at run time and which no library holds (without it the map fragment
 * shows only the library's "trouble with Google Play services" note and no map gets ready). Here
 * the fragment shows an empty map view (there is no map server, so no tiles) and hands its map to
 * getMapAsync callbacks once the view exists; the map keeps its camera (Web Mercator, 256 dp
 * tiles), so the app's route drawing can project onto it, and its snapshot is a picture of the
 * view. Named in robolectric.properties.
 */
public final class ShadowGoogleMaps {

    private ShadowGoogleMaps() {
    }

    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        @RealObject
        private SupportMapFragment fragment;
        private GoogleMap map;
        private final List<OnMapReadyCallback> pending = new ArrayList<>();

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout view = new FrameLayout(inflater.getContext());
            view.setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE8));
            new Handler(Looper.getMainLooper()).post(this::deliver);
            return view;
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            pending.add(callback);
            if (fragment.getView() != null) new Handler(Looper.getMainLooper()).post(this::deliver);
        }

        private void deliver() {
            if (map == null) {
                map = Shadow.newInstanceOf(GoogleMap.class);
                ((ShadowGoogleMap) Shadow.extract(map)).fragment = fragment;
            }
            List<OnMapReadyCallback> ready = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : ready) callback.onMapReady(map);
        }
    }

    @Implements(GoogleMap.class)
    public static class ShadowGoogleMap {
        private SupportMapFragment fragment;
        private final UiSettings uiSettings = Shadow.newInstanceOf(UiSettings.class);
        private LatLng target = new LatLng(0, 0);
        private float zoom = 3f;

        @Implementation
        protected UiSettings getUiSettings() {
            return uiSettings;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            ShadowCameraUpdate move = Shadow.extract(update);
            if (move.bounds == null) {
                target = move.target;
                zoom = Math.max(3f, Math.min(21f, move.zoom));
                return;
            }
            double west = x(move.bounds.southwest.longitude);
            double east = x(move.bounds.northeast.longitude);
            double north = y(move.bounds.northeast.latitude);
            double south = y(move.bounds.southwest.latitude);
            double fitX = Math.max(1, move.width - 2 * move.padding) / (Math.max(east - west, 1e-9) * tile());
            double fitY = Math.max(1, move.height - 2 * move.padding) / (Math.max(south - north, 1e-9) * tile());
            target = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - (north + south))))), (west + east) * 180 - 180);
            zoom = Math.max(3f, Math.min(21f, (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2))));
        }

        /** Moves at once: there is no animation to show. */
        @Implementation
        protected void animateCamera(CameraUpdate update) {
            moveCamera(update);
        }

        /** Draws nothing: there are no tiles to draw on. */
        @Implementation
        protected Polyline addPolyline(PolylineOptions options) {
            return Shadow.newInstanceOf(Polyline.class);
        }

        @Implementation
        protected void setMyLocationEnabled(boolean enabled) {
        }

        @Implementation
        protected Projection getProjection() {
            Projection projection = Shadow.newInstanceOf(Projection.class);
            ((ShadowProjection) Shadow.extract(projection)).map = this;
            return projection;
        }

        /** Calls back on the main thread with a picture of the map view as it is now. */
        @Implementation
        protected void snapshot(GoogleMap.SnapshotReadyCallback callback) {
            View view = fragment.getView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            if (view.getWidth() > 0 && view.getHeight() > 0) view.draw(new Canvas(bitmap));
            new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
        }

        private Point toScreen(LatLng point) {
            View view = fragment.getView();
            double world = tile() * Math.pow(2, zoom);
            return new Point((int) Math.round((x(point.longitude) - x(target.longitude)) * world + view.getWidth() / 2.0),
                    (int) Math.round((y(point.latitude) - y(target.latitude)) * world + view.getHeight() / 2.0));
        }

        private static double tile() {
            return 256.0 * Resources.getSystem().getDisplayMetrics().density;
        }

        private static double x(double longitude) {
            return (longitude + 180.0) / 360.0;
        }

        private static double y(double latitude) {
            double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
            return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
        }
    }

    /** The gesture and button switches the app sets; nothing to gesture at here. */
    @Implements(UiSettings.class)
    public static class ShadowUiSettings {
        @Implementation
        protected void setScrollGesturesEnabled(boolean enabled) {
        }

        @Implementation
        protected void setRotateGesturesEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomGesturesEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomControlsEnabled(boolean enabled) {
        }

        @Implementation
        protected void setMyLocationButtonEnabled(boolean enabled) {
        }
    }

    @Implements(Projection.class)
    public static class ShadowProjection {
        private ShadowGoogleMap map;

        @Implementation
        protected Point toScreenLocation(LatLng point) {
            return map.toScreen(point);
        }
    }

    /** A camera move: to a point and zoom, or to fit bounds in an area of width x height px. */
    @Implements(CameraUpdate.class)
    public static class ShadowCameraUpdate {
        private LatLng target;
        private float zoom;
        private LatLngBounds bounds;
        private int width;
        private int height;
        private int padding;
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
            ShadowCameraUpdate move = Shadow.extract(update);
            move.target = latLng;
            move.zoom = zoom;
            return update;
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
            CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
            ShadowCameraUpdate move = Shadow.extract(update);
            move.bounds = bounds;
            move.width = width;
            move.height = height;
            move.padding = padding;
            return update;
        }
    }
}
