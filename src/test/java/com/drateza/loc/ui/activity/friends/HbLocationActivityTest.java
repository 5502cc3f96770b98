/*
 * Opens HbLocationActivity on a friend of ME and checks the friend's last location. The checks
 * cover the marker, the time and address texts, the coordinate tips dialog, and the jump to
 * HbPanoramaActivity. They also cover the switch between HbLocationFragment and HbHistoryFragment
 * in one container. open signs in, makes ME and FRIEND friends and passes the friend's name as the
 * extra, so any location has to be seeded before it runs. The second test seeds none and expects
 * the no-location toast both on load and on the panorama button.
 */
package com.drateza.loc.ui.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.customize.dialog.MapTipsDialog;
import com.drateza.loc.ui.fragment.HbHistoryFragment;
import com.drateza.loc.ui.fragment.HbLocationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HbLocationActivityTest extends AppTestBase {
    private static final String ME = "13800000001";
    private static final String FRIEND = "13900000002";

    /**
     * Returns the started activity; callers wait for the asynchronous location load themselves.
     */
    private HbLocationActivity open() {
        signIn(ME, "pw123456");
        server.addUser(FRIEND, "pw123456");
        server.makeFriends(ME, FRIEND);
        return start(HbLocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), HbLocationActivity.class)
                .putExtra(HbLocationActivity.EXTRA_BEAN, FRIEND));
    }

    @Test
    public void friendsLastLocationShowsAndSwitchesToTheTrack() {
        // Five minutes in the past; the expected time text formats this same instant as MM-dd
        // HH:mm.
        long time = System.currentTimeMillis() - 5 * 60_000L;
        // The user is created here so its location can be seeded before open runs; open calls
        // addUser again.
        server.addUser(FRIEND, "pw123456");
        server.addLocation(FRIEND, 39.92, 116.40, "北京市西城区西长安街", time);
        HbLocationActivity activity = open();
        FragmentManager fm = activity.getSupportFragmentManager();
        HbLocationFragment fragment = (HbLocationFragment) fm.findFragmentById(R.id.fragment_container);
        // The fragment fills this in once the friend's location has arrived, so it marks the end
        // of the load.
        waitFor(() -> fragment.getTextOverlayLatLng() != null);
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        assertEquals(39.92, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals("定位时间:" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(time)),
                ((TextView) activity.findViewById(R.id.tvLocationTime)).getText().toString());
        assertEquals("北京市西城区西长安街", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());

        activity.findViewById(R.id.iv2).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        // The tips dialog prints the latitude with six decimals, hence 39.920000.
        assertTrue(tips instanceof MapTipsDialog && ((TextView) tips.findViewById(android.R.id.message)).getText().toString().contains("39.920000"));
        tips.dismiss();

        // The panorama screen must receive the same position as its latLng extra.
        Intent panorama = tap(activity, R.id.btPanorama);
        assertEquals(HbPanoramaActivity.class.getName(), panorama.getComponent().getClassName());
        assertEquals(39.92, ((LatLng) panorama.getParcelableExtra("latLng")).latitude, 1e-9);

        TextView tvRight = activity.findViewById(R.id.tvRight);
        // The first tap swaps in the history fragment, changes the text to 定位 and hides the
        // panorama button. The second tap reverses all three.
        tvRight.performClick();
        idle();
        assertTrue(fm.findFragmentById(R.id.fragment_container) instanceof HbHistoryFragment);
        assertEquals("定位", tvRight.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btPanorama).getVisibility());
        tvRight.performClick();
        idle();
        // Compared by identity, so the location fragment is kept and brought back rather than
        // recreated.
        assertTrue(fm.findFragmentById(R.id.fragment_container) == fragment);
        assertEquals("轨迹", tvRight.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btPanorama).getVisibility());
    }

    @Test
    public void friendWithoutLocationSaysSo() {
        HbLocationActivity activity = open();
        waitFor(() -> "该好友暂未使用定位".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Reset so the next assertion shows that the panorama button raises the toast itself, not
        // the one from loading.
        ShadowToast.reset();
        activity.findViewById(R.id.btPanorama).performClick();
        idle();
        assertEquals("该好友暂未使用定位", ShadowToast.getTextOfLatestToast());
    }
}
