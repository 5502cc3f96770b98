package com.drateza.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    @Test
    public void tabsSwitchPagesGpsDialogOnResumeAndBackGoesToBackground() {
        signIn("13800000001", "abc123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            int[] tabs = {R.id.map, R.id.mine, R.id.home};
            String[] pages = {"HbHomeFragment", "HbMineFragment", "CareFragment"};
            for (int i = 0; i < tabs.length; i++) {
                activity.findViewById(tabs[i]).performClick();
                idle();
                int current = ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem();
                assertEquals(pages[i], activity.getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + R.id.mViewPager + ":" + current).getClass().getSimpleName());
            }

            // A provider is on: no GPS dialog. Both off: the next resume asks to open the settings.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            controller.pause().resume();
            AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(gps.isShowing());
            gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

            activity.onBackPressed();
            assertEquals("后台运行", ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(activity).isTaskMovedToBack());
            assertFalse(activity.isFinishing());
            waitForBackgroundCalls();
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
