/*
 * Registration screen that checks a phone number and password, can require an SMS code, and
 * submits through HbRegisterInterface. Whether the code row is shown and required is read once
 * from FreeExpireHelp.isNeedSmsCode() when the views are built. The same flag picks the submit
 * call in loadRegister. Replies arrive as main-thread EventBus events: HbRegisterResponseBean for
 * registration and SendSmsCodeEvent for the code request. A successful code request starts a 60
 * second countdown on the send button, and a successful registration returns RESULT_OK and
 * finishes.
 */
package com.drateza.loc.ui.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.SendSmsCodeEvent;
import com.drateza.loc.net.HbRegisterResponseBean;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.ui.activity.InterfaceManager.HbRegisterInterface;
import com.drateza.loc.ui.activity.setting.HbWebActivity;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.AppValidationMgr;
import com.drateza.loc.util.NetUtil;
import com.drateza.loc.util.T;
import com.drateza.loc.util.TextViewUtils;
import com.drateza.loc.util.help.FreeExpireHelp;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 注册界面
 */
public class HbRegisterActivity extends HbBaseActivity{
    private static final int RESULTCODE = 0x65;
    private EditText eePhone;
    private EditText eePassword;
    private LinearLayout llGoon;
    private String phoneNumber;
    private String password;
    private CheckBox cbProtocol;
    private TextView tvProtocol;
    /**
     * Accepts exactly 11 digits beginning with 13 or 15 to 19. For example, 13812345678 matches,
     * while 14812345678 and any 10-digit number do not. Only the SMS send button uses this;
     * register() uses AppValidationMgr.isPhone.
     */
    private final Pattern phone_pattern = Pattern.compile("^(13|15|16|17|18|19)\\d{9}$");// 验证手机号
    private MyCountDownTimer myCountDownTimer;
    private EditText etVerification;
    private TextView tvVerificationCode;

    private RelativeLayout rlVerificationCode;

    private boolean isShowVerificationCode;


    @Override
    protected int layoutId() {
        return R.layout.hb_activity_register;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
    }

    private void initViews() {
        eePhone = findViewById(R.id.ee_phone);
        eePassword = findViewById(R.id.ee_password);
        llGoon = findViewById(R.id.ll_goon);
        cbProtocol = findViewById(R.id.cb_protocol);
        tvProtocol = findViewById(R.id.tv_protocol);

        // Runs 60 seconds with a tick each second, and is started only after a successful SMS send
        // response.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        isShowVerificationCode = FreeExpireHelp.isNeedSmsCode();
        tvVerificationCode = findViewById(R.id.tv_verification_code);
        rlVerificationCode = findViewById(R.id.rl_verification_code);
        etVerification = findViewById(R.id.et_verification);
        rlVerificationCode.setVisibility(isShowVerificationCode ? View.VISIBLE : View.GONE);
        tvVerificationCode.setOnClickListener(v -> {
            // The text is not trimmed here, so a trailing space makes the pattern fail and no
            // request is sent.
            String phone = eePhone.getText().toString();
            if (!isPhone(phone)) {
                showToast("请输入正确的手机号码");
                return;
            }
            HbRegisterInterface.sendSms(phone);
        });


        llGoon.setOnClickListener(v -> {
            register();
        });
        // The styled clickable part of the protocol text opens HbWebActivity.
        TextViewUtils.setSpan(tvProtocol, R.string.tv_protocol, true, R.color.color0092D5, 5, 13, view -> {
            startActivity(new Intent(this, HbWebActivity.class));
        });


    }

    /**
     * Stops at the first failing rule with a toast: protocol checkbox, network, empty fields,
     * password length 6 to 16 after trimming, phone format, then special characters in the
     * password. Unlike the login screen, there is no separate minimum length for the phone number.
     */
    private void register() {
        if (!cbProtocol.isChecked()) {
            T.showShort(this, "请同意我们的用户使用协议才能注册");
            return;
        }

        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请连接网络");
            return;
        }
        phoneNumber = eePhone.getText().toString().trim();
        password = eePassword.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            T.showShort(this, getString(R.string.tv_username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.tv_password_not_null));
            return;
        }
        if (password.length() < 6) {
            T.showShort(this, getString(R.string.tv_password_length_not_short_six));
            return;
        }
        if (password.length() > 16) {
            T.showShort(this, getString(R.string.tv_confirm_password_length_not_long_32));
            return;
        }
        if (!AppValidationMgr.isPhone(phoneNumber)) {
            T.showShort(this, getString(R.string.tv_username_only_input_phone_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.tv_password_only_input_char_and_number));
            return;
        }
        loadRegister();
    }

    /**
     * 验证手机格式
     */
    public boolean isPhone(String phone) {
        Matcher m1 = phone_pattern.matcher(phone);
        return m1.matches();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loadRegister() {
        // A code is demanded only when the code row was shown. It is not trimmed, and an empty
        // code stops before any request.
        if (isShowVerificationCode) {
            String code = etVerification.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToast("验证码不能为空");
                return;
            }
            HbRegisterInterface.loadSmsCodeRegister(phoneNumber, password, code);
        } else {
            HbRegisterInterface.loadRegister(phoneNumber, password);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps pending ticks from writing to the button after the activity is
        // destroyed.
        myCountDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(HbRegisterResponseBean bean) {
        // A result code of "0" means success; any other code shows the server message and leaves
        // the form filled in.
        if ("0".equals(bean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            setResult(RESULT_OK,new Intent());
            finish();
        } else {
            T.showShort(this, bean.getHead().getResultMsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSmsEventBus(SendSmsCodeEvent responseBean) {
        // A null event is ignored. A failed response shows its message and does not start the
        // countdown, so the button stays usable.
        if (responseBean != null) {
            HbApiResponse apiResponse = responseBean.getApiResponse();
            if (apiResponse.success()) {
                showToast("验证码已发送到您的手机");
                myCountDownTimer.start();
            } else {
                showToast(apiResponse.getMessage());
            }
        }
    }

    private void showToast(String msg) {
        T.showShort(this, msg);
    }


    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvVerificationCode.setClickable(false);
            // Shows whole seconds left, truncated: 45500 ms remaining shows 45. Each tick keeps
            // the button unclickable, so a new code can be requested only after onFinish.
            tvVerificationCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tvVerificationCode.setText("重新获取");
            tvVerificationCode.setClickable(true);
        }
    }
}
