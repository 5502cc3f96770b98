// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the model behind a MapView. It
// keeps the overlays, the map status and the listeners; MapView draws it.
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

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    /** Starts over Beijing at zoom 12. */
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** There is no location layer (the app draws its own marker); kept for the callers. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** There are no indoor maps; kept for the callers. */
    public void setIndoorEnable(boolean enabled) {
    }

    /** There is no location layer to configure; kept for the callers. */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    /** The callback runs once, after the MapView is attached to a window. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
        mapView.post(mapView::notifyLoaded);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /** Applies the update at once and tells the listener. */
    public void animateMapStatus(MapStatusUpdate update) {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(mapStatus);
        }
        mapStatus = update.status;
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
