/*
 * Covers the welcome screen's three start paths, chosen by the sp_is_first preference. On a first
 * start, the consent dialog appears; its two links open the protocol page and its close button
 * finishes the screen. Accepting consent saves the server's SMS setting, clears the first-start
 * flag and shows the login and register entry. On a later start, the screen signs in with saved
 * credentials and opens MainActivity, or shows the entry when those credentials are rejected.
 */
package com.drateza.loc.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.ui.activity.setting.ZLProtocollActivity;
import com.drateza.loc.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HbWelcomeActivityTest extends AppTestBase {
    @Test
    public void firstStartShowsConsentAndDeclineCloses() {
        HbWelcomeActivity activity = start(HbWelcomeActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("欢迎您使用位置守护", ((TextView) consent.findViewById(R.id.tvAppName)).getText().toString());
        // The links map to type extras by position: the user agreement opens type 1 and privacy
        // opens type 2, which the loop checks as i + 1.
        int[] links = {R.id.tvUserAgreement, R.id.tvPrivacy};
        for (int i = 0; i < links.length; i++) {
            consent.findViewById(links[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(ZLProtocollActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(i + 1, page.getIntExtra("type", 0));
        }
        // Opening the links leaves the dialog up, so the user comes back to it.
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btClose).performClick();
        // Pending main-thread work is run before the finish is checked.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingConsentFetchesConfigsAndShowsTheEntry() {
        server.setConfig("need_sms_verification_code", "true");
        HbWelcomeActivity activity = start(HbWelcomeActivity.class);
        View entry = activity.findViewById(R.id.ll_login);
        assertEquals(View.GONE, entry.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btOpen).performClick();
        waitForDelayed(() -> entry.getVisibility() == View.VISIBLE);
        // The server's need_sms_verification_code value is stored locally as save_need_sms_code.
        // The defaults passed to getParam are the opposite of the expected values, so a missing
        // key fails the assertion.
        assertEquals(true, SPUtils.getParam("save_need_sms_code", false));
        assertEquals(false, SPUtils.getParam("sp_is_first", true));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterStartLogsInWithSavedCredentialsElseShowsTheEntry() {
        SPUtils.setParam("sp_is_first", false);
        signIn("13800000001", "abc123");
        HbWelcomeActivity activity = start(HbWelcomeActivity.class);
        waitForDelayed(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Replacing the saved password with a wrong one makes the automatic login fail on the
        // second start.
        HbCacheUtils.setUserNamePassword("13800000001", "abc999");
        HbWelcomeActivity again = start(HbWelcomeActivity.class);
        waitForDelayed(() -> again.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        // The rejected automatic login leaves no token cached.
        assertNull(HbCacheUtils.getLoginData().getToken());
    }
}
