/*
 * Collects a phone number and password, checks them locally and submits them through
 * HbLoginInterface. The answer arrives as an HbLoginResponseBean EventBus event, handled on the
 * main thread by loginEventBus. The fields start filled from the cached credentials in
 * HbCacheUtils. EventBus registration happens in initView and is undone in onDestroy, so responses
 * are only handled while the screen exists. The isBack extra picks the exit on success: return
 * RESULT_OK to the caller, or open MainActivity directly.
 */
package com.drateza.loc.ui.activity.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.net.HbLoginResponseBean;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.ui.activity.InterfaceManager.HbLoginInterface;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.AppValidationMgr;
import com.drateza.loc.util.NetUtil;
import com.drateza.loc.util.SharePreferenceUtils;
import com.drateza.loc.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class HbLoginActivity extends HbBaseActivity {
    private EditText eePhone;
    private EditText eePassword;
    private TextView tvLogin;
    private TextView tvRegistered;
    private String username;
    private String password;
    /**
     * Read from the launching intent and true when the extra is absent. When true, the back button
     * is shown and a successful login returns to the caller instead of starting MainActivity.
     */
    private boolean isBack;

    @Override
    protected int layoutId() {
        return R.layout.hb_activity_login;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle("登录");
        initViews();
        initData();
    }



    private void initData() {
        username = HbCacheUtils.getUserPassword().getUserName();
        password = HbCacheUtils.getUserPassword().getPassword();
        eePhone.setText(username);
        eePassword.setText(password);
    }

    private void initViews() {
        isBack = getIntent().getBooleanExtra("isBack", true);
        if (isBack) {
            showBack();
        }
        eePhone = findViewById(R.id.ee_phone);
        eePassword = findViewById(R.id.ee_password);
        tvLogin = findViewById(R.id.tv_login);
        tvRegistered = findViewById(R.id.tv_registered);
        tvLogin.setOnClickListener(this);
        tvRegistered.setOnClickListener(this);

        eePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 11 gives the login button its selected background; 10
                // or 12 characters both revert it. This is visual only, since onLogin runs its own
                // checks.
                if (s.toString().length() == 11) {
                    tvLogin.setBackgroundResource(R.drawable.hb_shape_matrix_login_sel_bac);
                } else {
                    tvLogin.setBackgroundResource(R.drawable.hb_shape_matrix_login_bac);
                }
            }
        });

        // The ll_goon view is a second trigger for the same validation path as tv_login.
        findViewById(R.id.ll_goon).setOnClickListener(v -> {
            onLogin();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login:
                onLogin();
                break;
            case R.id.tv_registered:
                startActivity(new Intent(this, HbRegisterActivity.class));
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: network, empty
     * fields, minimum length 6 for both values, maximum 16 for the password, phone format, then
     * special characters. Values are trimmed first, so " 123456 " counts as six characters.
     */
    private void onLogin() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        username = eePhone.getText().toString().trim();
        password = eePassword.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.tv_username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.tv_password_not_null));
            return;
        }
        if (username.length() < 6) {
            T.showShort(this, getString(R.string.tv_username_length_not_short_six));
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
        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.tv_username_only_input_phone_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.tv_password_only_input_char_and_number));
            return;
        }
        login();
    }

    private void login() {
        // The progress indicator shown here is hidden at the end of loginEventBus, whatever the
        // response.
        showProgress();
        HbLoginInterface.login(username, password);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(HbLoginResponseBean bean) {
        // Success needs a non-null head whose result code is the string "0". A null head is
        // neither success nor a shown error, and the handler just hides the progress.
        if (bean.getHead() != null && "0".equals(bean.getHead().getResultCode())) {
            SharePreferenceUtils.put("is_read_protocol", true);
            if (isBack) {
                // When launched for a result, as HbWelcomeActivity does, the caller sees RESULT_OK
                // and opens MainActivity itself.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            if (bean.getHead() != null) {
                T.showShort(this, bean.getHead().getResultMsg());
                // Only this exact server message clears the password field; other errors keep what
                // was typed.
                if ("用户名或密码错误".equals(bean.getHead().getResultMsg())) {
                    eePassword.setText(null);
                }
            }
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
