// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain FrameLayout owning a
// BaiduMap. Its one child (index 0) draws the overlays on a blank background in Web Mercator
// around the map status; there are no tiles, logo or zoom controls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final View renderer;
    private boolean loaded;

    /**
     * Only the layout-inflation constructor exists here, so this MapView can only come from a
     * layout. The Baidu SDK's MapView can also be built from a Context alone or with
     * BaiduMapOptions.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        renderer = new Renderer(context, map);
        addView(renderer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** There are no zoom controls to show; kept for the callers. */
    public void showZoomControls(boolean show) {
    }

    /** Nothing to resume or pause: the view draws only when invalidated. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops the overlays and the loaded callback. */
    public void onDestroy() {
        map.clear();
        map.mapLoadedCallback = null;
    }

    /** Nothing to save: the status lives in the BaiduMap, which is rebuilt with the view. */
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this::notifyLoaded);
    }

    /** Calls the loaded callback once, when there is one and the view is attached. */
    void notifyLoaded() {
        BaiduMap.OnMapLoadedCallback callback = map.mapLoadedCallback;
        if (!loaded && callback != null && isAttachedToWindow()) {
            loaded = true;
            callback.onMapLoaded();
        }
    }

    void redraw() {
        renderer.postInvalidate();
    }

    /** Draws polylines and markers, ordered by z-index, projected around the map status. */
    private static final class Renderer extends View {
        private final BaiduMap map;
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Renderer(Context context, BaiduMap map) {
            super(context);
            this.map = map;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
            MapStatus status = map.getMapStatus();
            double world = 256 * Math.pow(2, status.zoom);
            double cx = x(status.target, world);
            double cy = y(status.target, world);
            float ox = getWidth() / 2f;
            float oy = getHeight() / 2f;
            List<Overlay> overlays = new ArrayList<>(map.getOverlays());
            Collections.sort(overlays, (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
            for (Overlay overlay : overlays) {
                if (overlay instanceof Polyline) {
                    Polyline line = (Polyline) overlay;
                    Path path = new Path();
                    for (int i = 0; i < line.getPoints().size(); i++) {
                        LatLng p = line.getPoints().get(i);
                        float px = (float) (x(p, world) - cx) + ox;
                        float py = (float) (y(p, world) - cy) + oy;
                        if (i == 0) {
                            path.moveTo(px, py);
                        } else {
                            path.lineTo(px, py);
                        }
                    }
                    linePaint.setColor(line.getColor());
                    linePaint.setStrokeWidth(line.getWidth());
                    canvas.drawPath(path, linePaint);
                } else if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    if (marker.getIcon().getBitmap() == null) {
                        continue;
                    }
                    float px = (float) (x(marker.getPosition(), world) - cx) + ox;
                    float py = (float) (y(marker.getPosition(), world) - cy) + oy;
                    // The icon's bottom centre sits on the point.
                    canvas.drawBitmap(marker.getIcon().getBitmap(),
                            px - marker.getIcon().getBitmap().getWidth() / 2f,
                            py - marker.getIcon().getBitmap().getHeight(), null);
                }
            }
        }

        private static double x(LatLng p, double world) {
            return (p.longitude + 180) / 360 * world;
        }

        private static double y(LatLng p, double world) {
            double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude)));
            return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
        }
    }
}
