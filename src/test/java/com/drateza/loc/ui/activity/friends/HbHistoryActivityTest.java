/*
 * Seeds ME's track with three points today and two yesterday, then opens HbHistoryActivity on ME
 * and checks what each tab draws on the map. A day with points gives a polyline plus start and end
 * markers, with the camera on their midpoint and a zoom that follows the start-to-end distance.
 * The second tab asks for the day before, and the third for the day before that, which has no
 * points.
 */
package com.drateza.loc.ui.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HbHistoryActivityTest extends AppTestBase {
    private static final String ME = "13800000001";

    @Test
    public void historyTabsAskTheirDayAndDrawTheLine() {
        signIn(ME, "pw123456");
        server.addLocation(ME, 39.90, 116.40, "起点", noonPlus(0, -2));
        server.addLocation(ME, 39.95, 116.45, "途中", noonPlus(0, -1));
        server.addLocation(ME, 39.909, 116.40, "终点", noonPlus(0, 0)); // 1000.6 m north of the start
        server.addLocation(ME, 39.90, 116.40, "北京", noonPlus(-1, 0));
        server.addLocation(ME, 18.25, 109.51, "三亚", noonPlus(-1, 1)); // over 2000 km
        HbHistoryActivity activity = start(HbHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HbHistoryActivity.class).putExtra("phoneNumber", ME).putExtra("latLng", new LatLng(39.90, 116.40)));
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);

        // Three overlays are expected: the line through all three points first, then the start and
        // end markers.
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals(3, ((Polyline) map.getOverlays().get(0)).getPoints().size());
        assertEquals(39.90, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
        assertEquals(39.909, ((Marker) map.getOverlays().get(2)).getPosition().latitude, 1e-9);
        // The target is the midpoint of start and end, (39.90 + 39.909) / 2 = 39.9045. The span of
        // about one kilometre gives zoom 15.
        assertEquals(39.9045, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(15f, map.getMapStatus().zoom, 0);

        tabs.getTabAt(1).select();
        // Yesterday's two points are over 2000 km apart, so the zoom drops to 3. The end marker is
        // the later point at 18.25.
        waitFor(() -> map.getOverlays().size() == 3 && map.getMapStatus().zoom == 3f);
        assertEquals(18.25, ((Marker) map.getOverlays().get(2)).getPosition().latitude, 1e-9);

        tabs.getTabAt(2).select();
        waitFor(() -> "没有找到前天历史轨迹记录".equals(ShadowToast.getTextOfLatestToast()));
        // A day without points clears the map and reports itself in a toast.
        assertTrue(map.getOverlays().isEmpty());
    }
}
