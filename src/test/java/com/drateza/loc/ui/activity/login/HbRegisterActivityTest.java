/*
 * Checks the registration screen's continue button. It covers the validation messages, a
 * successful registration that hands control back to the welcome screen (which then opens login
 * with isBack true), refusal of an already registered number, and the SMS-code path when the
 * server config asks for it. openFromWelcome reaches the screen the way the app does, through the
 * welcome screen's for-result request. It keeps both the welcome activity and that request in
 * fields so a test can deliver the result back. The fake server's config decides whether the
 * verification-code row is shown.
 */
package com.drateza.loc.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HbRegisterActivityTest extends AppTestBase {
    /**
     * Set only by openFromWelcome. Tests that start the screen directly leave these null and must
     * not deliver results through them.
     */
    private HbWelcomeActivity welcome;
    private ShadowActivity.IntentForResult request;
    private HbRegisterActivity activity;

    /** A later start without saved credentials: the entry shows (configs fetched), then 注册. */
    private HbRegisterActivity openFromWelcome() {
        // Clears the first-start flag so the welcome screen takes its later-start path instead of
        // showing the consent dialog.
        SPUtils.setParam("sp_is_first", false);
        welcome = start(HbWelcomeActivity.class);
        // The register button is clicked only once the entry row is visible.
        waitForDelayed(() -> welcome.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.tv_registered).performClick();
        request = shadowOf(welcome).getNextStartedActivityForResult();
        return activity = start(HbRegisterActivity.class, request.intent);
    }

    private String submit(String phone, String password) {
        ((EditText) activity.findViewById(R.id.ee_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ee_password)).setText(password);
        activity.findViewById(R.id.ll_goon).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void tickProtocol() {
        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(true);
    }

    @Test
    public void invalidInputIsRefused() {
        activity = start(HbRegisterActivity.class);
        // The protocol check comes before any field check: a valid phone and password are still
        // refused while the box is unticked.
        assertEquals("请同意我们的用户使用协议才能注册", submit("13800000001", "abc123"));
        tickProtocol();
        assertEquals("手机号不能为空", submit(" ", "abc123"));
        assertEquals("密码不能为空", submit("13800000001", " "));
        assertEquals("密码长度不能少于6位", submit("13800000001", "abc12"));
        assertEquals("密码长度不能超过16位", submit("13800000001", "abcdefgh123456789"));
        // Eleven digits pass the length rules, so this refusal comes from the number's format. A
        // leading 12 is rejected where a leading 13 is accepted.
        assertEquals("请输入正确的手机号码", submit("12800000001", "abc123"));
        // An underscore is refused like the space in the login test: only letters and digits pass.
        assertEquals("密码只能包含字母和数字", submit("13800000001", "abc_123"));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // This message differs by one character from the login screen's network message, so each
        // test asserts its own screen's text.
        assertEquals("请连接网络", submit("13800000001", "abc123"));
    }

    @Test
    public void newUserRegistersThenLoginOpensAndAnExistingNumberIsRefused() {
        openFromWelcome();
        // The verification-code row stays hidden when the server config does not ask for SMS
        // codes.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_verification_code).getVisibility());
        tickProtocol();
        submit("13800000001", "abc123");
        waitFor(activity::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // Delivers the register screen's own result code and data to the welcome screen, which
        // responds by starting login with isBack true.
        shadowOf(welcome).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HbLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isBack", false));

        // Started directly, without the welcome request, because only the duplicate-number refusal
        // is checked. The screen stays open after that refusal.
        activity = start(HbRegisterActivity.class);
        tickProtocol();
        submit("13800000001", "abc456");
        waitFor(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsCodeIsSentCountedDownAndChecked() {
        server.setConfig("need_sms_verification_code", "true");
        openFromWelcome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_verification_code).getVisibility());
        TextView send = activity.findViewById(R.id.tv_verification_code);
        ((EditText) activity.findViewById(R.id.ee_phone)).setText("13800000002");
        send.performClick();
        // Sending a code starts a countdown that disables the button, and the first label shows
        // sixty seconds.
        waitFor(() -> "60秒".equals(send.getText().toString()));
        assertFalse(send.isClickable());
        // Advancing the main looper by sixty seconds runs the whole countdown. After it, the
        // button offers a resend and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isClickable());

        tickProtocol();
        // With the code row shown, submitting without a code is refused at once, before any code
        // has been entered.
        assertEquals("验证码不能为空", submit("13800000002", "abc123"));
        String code = server.lastSmsCode("13800000002");
        EditText codeField = activity.findViewById(R.id.et_verification);
        // Builds a wrong code of the same length by changing only the first character. For
        // example, 4821 becomes 0821 and 0821 becomes 1821, so the server rejects it for its value
        // alone.
        codeField.setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        submit("13800000002", "abc123");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        codeField.setText(code);
        submit("13800000002", "abc123");
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
