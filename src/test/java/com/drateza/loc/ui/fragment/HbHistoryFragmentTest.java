package com.drateza.loc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HbHistoryFragmentTest extends AppTestBase {
    private static final String ME = "13800000001";
    private static final String FRIEND = "13900000002";

    @Test
    public void trackTabsAskTheirDayAndDrawTheLine() {
        signIn(ME, "pw123456");
        server.addUser(FRIEND, "pw123456");
        server.makeFriends(ME, FRIEND);
        server.addLocation(FRIEND, 39.909, 116.40, "终点", noonPlus(0, 1)); // 1000.6 m north of the start
        server.addLocation(FRIEND, 39.90, 116.40, "起点", noonPlus(0, 0));
        server.addLocation(FRIEND, 39.95, 116.30, "一处", noonPlus(-2, 0));
        HbLocationActivity activity = start(HbLocationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HbLocationActivity.class).putExtra(HbLocationActivity.EXTRA_BEAN, FRIEND));
        activity.findViewById(R.id.tvRight).performClick();
        idle();
        HbHistoryFragment track = (HbHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        BaiduMap map = ((MapView) track.requireView().findViewById(R.id.bmapView)).getMap();
        TabLayout tabs = track.requireView().findViewById(R.id.tabLayout);

        waitFor(() -> map.getOverlays().size() == 3);
        Polyline line = (Polyline) map.getOverlays().get(0);
        assertEquals(2, line.getPoints().size());
        assertEquals(39.90, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
        assertEquals(39.909, ((Marker) map.getOverlays().get(2)).getPosition().latitude, 1e-9);
        assertEquals(39.9045, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(15f, map.getMapStatus().zoom, 0);

        tabs.getTabAt(1).select();
        waitFor(() -> "没有找到昨天历史轨迹记录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.getOverlays().isEmpty());

        tabs.getTabAt(2).select(); // one point: no line, start and end markers on it
        waitFor(() -> map.getOverlays().size() == 2);
        assertEquals(39.95, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(39.95, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
        assertEquals(20f, map.getMapStatus().zoom, 0);

        BaiduMap again = ((MapView) recreateView(track).findViewById(R.id.bmapView)).getMap();
        waitFor(() -> again.getOverlays().size() == 3); // today's track again
    }
}
