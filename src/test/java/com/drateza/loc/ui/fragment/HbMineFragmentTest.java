package com.drateza.loc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.interacter.HbCacheInteracter;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.common.dto.HbLastLocationDto;
import com.drateza.loc.net.net.common.dto.HbRegisterUserDto;
import com.drateza.loc.net.net.common.dto.IsUserLocationSharedDto;
import com.drateza.loc.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HbMineFragmentTest extends AppTestBase {
    private static final String USER = "13800000001";
    private MainActivity activity;

    @Test
    public void showsUserAndVersionSwitchesSharingAndOpensEntries() {
        View mine = openMine();
        assertEquals("ID:" + USER, ((TextView) mine.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("V1.0", ((TextView) mine.findViewById(R.id.tv_app_version)).getText().toString());
        mine.findViewById(R.id.checkbox).performClick();
        waitFor(() -> Boolean.FALSE.equals(api().isUserLocationShared(new IsUserLocationSharedDto(USER)).getData()));

        int[] entries = {R.id.rl_buy_vip, R.id.friend, R.id.about, R.id.xieyi, R.id.yinsi, R.id.rl_search};
        String[] screens = {"setting.HbPayActivity", "friends.HbFriendActivity", "setting.HbHbAboutActivity",
                "setting.ZLProtocollActivity", "setting.ZLProtocollActivity", "setting.HbWebActivity"};
        Intent next = null;
        for (int i = 0; i < entries.length; i++) {
            next = tap(activity, entries[i]);
            assertEquals("com.drateza.loc.ui.activity." + screens[i], next.getComponent().getClassName());
            assertEquals(i == 3 ? 1 : i == 4 ? 2 : 0, next.getIntExtra("type", 0));
        }
        assertEquals("中国寻人网", next.getStringExtra("hb_title"));
    }

    @Test
    public void logOutCancelKeepsSessionConfirmClearsItAndOpensWelcome() {
        View mine = openMine();
        SharePreferenceUtils.put("is_read_protocol", true);
        SharePreferenceUtils.put("save_time", 123L);
        HbCacheInteracter position = new HbCacheInteracter(activity);
        position.setLatitude(39.9);
        position.setLongitude(116.4);
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(USER, HbCacheUtils.getUserPassword().getUserName());
            assertFalse(activity.isFinishing());
            mine.findViewById(R.id.rl_sign_out).performClick();
            press(helperDialog(), button);
        }
        assertEquals("", HbCacheUtils.getUserPassword().getUserName() + HbCacheUtils.getUserPassword().getPassword());
        assertEquals(false, SharePreferenceUtils.get("is_read_protocol", true));
        assertEquals(-1L, SharePreferenceUtils.get("save_time", -1L));
        assertEquals(0.0, position.getLatitude() + position.getLongitude(), 0);
        assertWelcomeOpened();
        assertNothingRunsOnAfterClosing();
        assertEquals(39.9087, api().lastLocation(new HbLastLocationDto()).getData().getLatituide(), 1e-9);
    }

    @Test
    public void deleteAccountRefusesEmptyKeepsOnWrongPasswordAndDeletesOnRight() {
        View mine = openMine();
        deleteWith(mine, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        deleteWith(mine, "wrong1");
        waitForBackgroundCalls();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(USER, HbCacheUtils.getUserPassword().getUserName());

        deleteWith(mine, "abc123");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("", HbCacheUtils.getUserPassword().getUserName());
        assertFalse(api().login(new HbRegisterUserDto(USER, "abc123")).success());
        waitFor(activity::isFinishing);
        assertWelcomeOpened();
        assertNothingRunsOnAfterClosing();
    }

    @Test
    public void closingWhileTheSwitchIsSavedRaisesNothing() {
        View mine = openMine();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> raised = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> raised.add(e));
        try {
            synchronized (server) { // the answer comes after the screen is gone
                mine.findViewById(R.id.checkbox).performClick();
                activity.finish();
                closeFinished();
            }
            waitForBackgroundCalls();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(raised.isEmpty());
    }

    private View openMine() {
        signIn(USER, "abc123");
        activity = start(MainActivity.class);
        activity.findViewById(R.id.mine).performClick();
        idle();
        View mine = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":2").requireView();
        // The switch shows the server's flag (on), which sends it back; let that call end too.
        waitFor(((CheckBox) mine.findViewById(R.id.checkbox))::isChecked);
        waitForBackgroundCalls();
        return mine;
    }

    private void assertWelcomeOpened() {
        assertEquals("com.drateza.loc.ui.activity.login.HbWelcomeActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The closed app raises nothing and asks for no fix, though the device moves, three minutes on. */
    private void assertNothingRunsOnAfterClosing() {
        closeFinished();
        HbHomeFragmentTest.moveTo(39.9187);
        HbHomeFragmentTest.minutes(3);
        waitForBackgroundCalls();
    }

    private void deleteWith(View mine, String password) {
        mine.findViewById(R.id.rl_zhuxiao).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog input = helperDialog();
        View field = input.findViewById(R.id.custom);
        while (!(field instanceof EditText)) {
            field = ((ViewGroup) field).getChildAt(0);
        }
        ((EditText) field).setText(password);
        press(input, DialogInterface.BUTTON_POSITIVE);
    }

    private AlertDialog helperDialog() {
        idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DialogFragmentHelper")).requireDialog();
    }
}
