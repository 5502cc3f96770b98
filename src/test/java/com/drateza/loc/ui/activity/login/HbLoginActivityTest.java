/*
 * Drives the login screen through its views under Robolectric. The submit helper fills the phone
 * and password fields, clicks the login button and returns the newest toast, so each validation
 * case is read from that toast. The tests seed the fake server with a user and then check where
 * the activity goes once it finishes. Started with isBack false, it opens MainActivity itself.
 * Started from the welcome screen, it returns RESULT_OK and the welcome screen opens MainActivity.
 * A rejected password leaves no token cached.
 */
package com.drateza.loc.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.util.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HbLoginActivityTest extends AppTestBase {
    private HbLoginActivity activity;

    /**
     * Returns the latest toast, which need not come from this click. The validation cases assert
     * right after the click, so their message has to be raised without waiting for any network
     * work.
     */
    private String submit(String phone, String password) {
        ((EditText) activity.findViewById(R.id.ee_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ee_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the class name of the next pending started intent. It throws a NullPointerException if
     * nothing was started, so call it only after the screen has finished.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void invalidInputIsRefused() {
        activity = start(HbLoginActivity.class);
        // A single space is refused as empty, so whitespace alone does not pass the empty check.
        assertEquals("手机号不能为空", submit(" ", "abc123"));
        assertEquals("密码不能为空", submit("13800000001", ""));
        // Each case breaks one rule and passes all the earlier ones. For example, the five-digit
        // phone passes both empty checks and then fails the length check.
        assertEquals("手机号长度不能少于6位", submit("13800", "abc123"));
        assertEquals("密码长度不能少于6位", submit("13800000001", "abc12"));
        assertEquals("密码长度不能超过16位", submit("13800000001", "abcdefgh123456789"));
        // Ten digits clear the six-digit minimum but fail the phone-number format check.
        assertEquals("请输入正确的手机号码", submit("1380000000", "abc123"));
        assertEquals("密码只能包含字母和数字", submit("13800000001", "abc 123"));
        // The network is cleared last so every earlier case is refused by an input rule and not by
        // connectivity. The valid pair then gets as far as the network check.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("请链接网络", submit("13800000001", "abc123"));
    }

    @Test
    public void loginCachesCredentialsAndOpensMainActivity() {
        server.addUser("13800000001", "abc123");
        activity = start(HbLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), HbLoginActivity.class)
                .putExtra("isBack", false));
        submit("13800000001", "abc123");
        // The activity finishes only after the login response arrives, so the assertions wait for
        // that.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("abc123", HbCacheUtils.getUserPassword().getPassword());
        assertEquals("13800000001", HbCacheUtils.getLoginData().getUserName());
        assertNotNull(HbCacheUtils.getLoginData().getToken());
    }

    @Test
    public void loginFromTheWelcomeEntryReturnsOkAndTheWelcomeScreenOpensMainActivity() {
        server.addUser("13800000001", "abc123");
        SPUtils.setParam("sp_is_first", false);
        HbWelcomeActivity welcome = start(HbWelcomeActivity.class);
        waitForDelayed(() -> welcome.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.tv_login).performClick();
        // Captures the for-result request the welcome screen sent. The login screen is then
        // started with that same intent, so it carries whatever extras the welcome entry sets.
        ShadowActivity.IntentForResult request = shadowOf(welcome).getNextStartedActivityForResult();
        // Cleared so that started(welcome) later sees only the intent fired after the result is
        // delivered.
        shadowOf(welcome).clearNextStartedActivities();
        activity = start(HbLoginActivity.class, request.intent);
        submit("13800000001", "abc123");
        waitFor(activity::isFinishing);
        // From this entry the login screen opens nothing itself. MainActivity is opened by the
        // welcome screen once it receives RESULT_OK.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(MainActivity.class.getName(), started(welcome));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClearsThePassword() {
        server.addUser("13800000001", "abc123");
        // Seeding a wrong saved password shows that saved credentials prefill both fields on
        // start.
        HbCacheUtils.setUserNamePassword("13800000001", "abc999");
        activity = start(HbLoginActivity.class);
        EditText password = activity.findViewById(R.id.ee_password);
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.ee_phone)).getText().toString());
        assertEquals("abc999", password.getText().toString());
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", password.getText().toString());
        assertFalse(activity.isFinishing());
        // The failed attempt leaves no token cached.
        assertNull(HbCacheUtils.getLoginData().getToken());
    }
}
