/*
 * Covers the incoming-call screen and the dialing screen that follows it. HbCallingActivity rings
 * through its player field when started. Accepting stops the ring, finishes the screen and starts
 * HbDialingActivity, whose chronometer is checked by moving the main looper clock forward.
 * Rejecting, pressing back and lifecycle destruction each stop the ring as well. click finds a
 * view by its visible text and idles so the handler's effects can be observed.
 */
package com.drateza.loc.ui.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.net.net.HbCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

public class HbCallingActivityTest extends AppTestBase {
    @Test
    public void acceptStopsRingAndOpensDialingWithRunningTimerThatQuitCloses() {
        // The cached user name is what the calling screen shows as the caller.
        HbCacheUtils.setUserNamePassword("13800000001", "abc123");
        HbCallingActivity calling = start(HbCallingActivity.class);
        assertEquals("13800000001", ((TextView) calling.findViewById(R.id.textView5)).getText().toString());
        assertTrue(calling.player.isPlaying());
        click(calling, "接听");
        assertFalse(calling.player.isPlaying());
        assertTrue(calling.isFinishing());

        // The host shows the window: a Chronometer counts only while its window is visible.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // Started from the intent the calling screen fired, so it receives whatever extras that
        // intent carries.
        HbDialingActivity dialing = start(HbDialingActivity.class, shadowOf(calling).getNextStartedActivity());
        // Cleared right after the start so windows created later are not forced visible.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        Chronometer timer = dialing.findViewById(R.id.chronometer2);
        assertEquals("00:00", timer.getText().toString());
        // Three seconds of main-looper time move the chronometer from 00:00 to 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", timer.getText().toString());
        click(dialing, "挂断");
        assertTrue(dialing.isFinishing());
    }

    @Test
    public void denyBackAndCloseStopTheRing() {
        HbCallingActivity denied = start(HbCallingActivity.class);
        click(denied, "拒绝");
        HbCallingActivity back = start(HbCallingActivity.class);
        assertTrue(back.player.isPlaying());
        back.onBackPressed();
        for (HbCallingActivity calling : new HbCallingActivity[]{denied, back}) {
            assertFalse(calling.player.isPlaying());
            assertTrue(calling.isFinishing());
        }
        ActivityController<HbCallingActivity> closed = Robolectric.buildActivity(HbCallingActivity.class).setup();
        closed.pause().stop().destroy(); // left, then closed by the system
        // Destruction releases the player, which its shadow reports as the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(closed.get().player).getState());
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; if no view shows the text, get(0) throws and the test fails.
        found.get(0).performClick();
        idle();
    }
}
