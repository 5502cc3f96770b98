// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the model behind a MapView. It
// keeps the overlays, the map status, the location settings and the listeners; MapView draws it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    /** Called once the map has been shown. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Told about every change of the map status. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    /** Starts over Beijing at zoom 12. */
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean myLocationEnabled;
    private boolean indoorEnabled;
    private MyLocationConfiguration locationConfiguration;
    OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setIndoorEnable(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    /** The callback runs once, after the MapView is attached to a window. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
        mapView.post(mapView::notifyLoaded);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /** Applies the update at once (fields it leaves unset keep their values) and tells the listener. */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus next = update.status;
        LatLng target = next.target != null ? next.target : mapStatus.target;
        float zoom = Float.isNaN(next.zoom) ? mapStatus.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(mapStatus);
        }
        mapStatus = new MapStatus(target, zoom);
        redraw();
        if (listener != null) {
            listener.onMapStatusChange(mapStatus);
            listener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Adds a Marker for MarkerOptions or a Polyline for PolylineOptions and returns it. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        redraw();
    }

    /** The overlays in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    void redraw() {
        mapView.redraw();
    }
}
