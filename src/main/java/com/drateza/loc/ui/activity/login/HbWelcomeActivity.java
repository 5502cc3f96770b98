/*
 * Splash screen that decides where the app starts. On first run it shows a protocol dialog and
 * sets up crash reporting, analytics and push only after acceptance; later runs skip the dialog.
 * Either way it requests the remote config. The ConfingEvent reply stores the SMS-code flag and
 * calls autoLogin, which shows the login/register entries or logs in with cached credentials.
 * Outcomes pass through a main-thread handler with a delay so the splash stays up at least 1.5
 * seconds. The login and register screens report back through onActivityResult.
 */
package com.drateza.loc.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.gta.utils.thirdParty.jPush.JpushManager;
import com.drateza.loc.HbMyApplication;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.bean.HbJPushBean;
import com.drateza.loc.bean.eventbus.ConfingEvent;
import com.drateza.loc.bean.eventbus.HbAutoLoginEvent;
import com.drateza.loc.dialog.ProtocolDialog;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.ui.activity.InterfaceManager.HbWelecomeInterface;
import com.drateza.loc.util.PublicUtil;
import com.drateza.loc.util.SPUtils;
import com.drateza.loc.util.SharePreferenceUtils;
import com.drateza.loc.util.T;
import com.drateza.loc.util.jutil.NoticeManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

/**
 * Description: 欢迎界面
 */

public class HbWelcomeActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {
    private static final int REQUESTLOGINCODE = 0x64;
    private static final int REQUESTREGISTERCODE = 0x65;
    protected Activity context;
    private LinearLayout llLogin;
    /**
     * 记录自动登录开始的时间
     */
    private long mTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//即隐藏标题栏

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//使得全屏

        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        HbMyApplication.addActivity(this);
        NoticeManager.getInstance().bindNotify(this);
        context = this;
        initView();
    }

    /**
     * Message 0 reveals the login and register entries. Message 1 carries an HbAutoLoginEvent in
     * obj and either opens MainActivity or falls back to the entries.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示登录/注册入口
                case 0:
                    llLogin.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    // Runs for every auto-login result, successful or not, before the outcome is
                    // checked.
                    HbWelecomeInterface.newDeviceUser();
                    HbAutoLoginEvent loginEvent = (HbAutoLoginEvent) msg.obj;
                    if (loginEvent != null && loginEvent.isSuccess()) {
                        startActivity(new Intent(HbWelcomeActivity.this, MainActivity.class));
                        finish();
                    } else {
                        llLogin.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    };

    /*
     *弹出用户协议对话框
     */
    private void showProtocolDialog() {
        // Accepting stores is_read_protocol and sp_is_first=false so later launches skip the
        // dialog, then fetches config and sets up the SDKs. Cancelling finishes the activity with
        // nothing set up.
        new ProtocolDialog(HbWelcomeActivity.this, true).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onOk() {
                SharePreferenceUtils.put("is_read_protocol", true);
                getConfig();
                SPUtils.setParam("sp_is_first", false);
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
//友盟注册
                UMConfigure.init(HbWelcomeActivity.this, PublicUtil.metadata("UMENG_APPKEY"),
                        PublicUtil.metadata("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
//        拉起推送
                JpushManager.getInstance().init(HbWelcomeActivity.this, MainActivity.class);
                JpushManager.getInstance().setDebugMode(true);
                HbMyApplication.appContext.initMap();
            }

            @Override
            public void onCancel() {
                finish();
            }
        }).show();
    }

    /**
     * 初始化数据
     */
    protected void initView() {
        EventBus.getDefault().register(this);
        // When no value is stored, sp_is_first reads as true, so a fresh install takes the dialog
        // branch.
        if ((Boolean) SPUtils.getParam("sp_is_first", true)) {
            showProtocolDialog();
        } else {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            getConfig();
        }
        ImageView ivImage = findViewById(R.id.ivImage);
        ivImage.setImageResource(PublicUtil.getIconDrawable());
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        tvName.setText(PublicUtil.getAppName());
        tvVersionName.setText("V" + PublicUtil.getVersionName());
        llLogin = findViewById(R.id.ll_login);
        // Login starts for a result with isBack true, so HbLoginActivity returns RESULT_OK rather
        // than opening MainActivity itself.
        findViewById(R.id.tv_login).setOnClickListener(view1 -> {
            Intent intent = new Intent(HbWelcomeActivity.this, HbLoginActivity.class);
            intent.putExtra("isBack", true);
            startActivityForResult(intent, REQUESTLOGINCODE);
        });
        findViewById(R.id.tv_registered).setOnClickListener(view -> {
            Intent intent = new Intent(this, HbRegisterActivity.class);
            startActivityForResult(intent, REQUESTREGISTERCODE);
        });
    }

    private void getConfig() {
        HbWelecomeInterface.getConfig();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onNoticeRequest(HbJPushBean notice) {

    }

    @Override
    public void onNoticeArrived(HbJPushBean notice) {

    }

    protected int layoutId() {
        return R.layout.hb_activity_welcome;
    }


    private void autoLogin() {
        // mTime is set just before the check. In the empty-credentials branch, loginTime is near 0
        // and renTime near 1500, so message 0 fires about 1.5 s later.
        mTime = System.currentTimeMillis();//记录开始访问时的时间
        String userName = HbCacheUtils.getUserPassword().getUserName();
        String password = HbCacheUtils.getUserPassword().getPassword();
        if (TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(password)) {
            long loginTime = System.currentTimeMillis() - mTime;//计算访问服务器的总共使用的时间
            long renTime = (1500 - loginTime);//至少停留1.5秒
            if (renTime < 0) {
                renTime = 0;
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, renTime);
        } else {
            //登录
            HbWelecomeInterface.login(userName, password);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(ConfingEvent event) {
        if (event != null) {
            HbDataResponse<Map<String, String>> apiResponse = event.getDataResponse();
            // On a failed config response only a toast appears; autoLogin does not run and nothing
            // is posted to the handler.
            if (apiResponse.success()) {
                Map<String, String> map = apiResponse.getData();
                // A missing key stores false. When the key is present, Boolean.valueOf gives true
                // only for "true" in any case, so "1" or "yes" also store false.
                SPUtils.setParam("save_need_sms_code", map.containsKey("need_sms_verification_code") ?
                        Boolean.valueOf(map.get("need_sms_verification_code")) : false);
                autoLogin();
            } else {
                T.showLong(this, apiResponse.getMessage());
            }
        } else {
            // A null event is treated as fatal and the splash closes.
            T.showLong(this, "应用出错");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration leads straight to the login screen, and a successful login
        // opens MainActivity. Other results, such as backing out, leave the splash as it is.
        if (requestCode == REQUESTREGISTERCODE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, HbLoginActivity.class);
            intent.putExtra("isBack", true);
            startActivityForResult(intent, REQUESTLOGINCODE);
        } else if (requestCode == REQUESTLOGINCODE && resultCode == RESULT_OK) {
            // 前往主页面
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(HbAutoLoginEvent loginEvent) {
        // Tops the splash up to 1.5 s from the start of autoLogin. A reply after 400 ms waits
        // another 1100 ms; one after 2000 ms gives -500, which is clamped to 0. If autoLogin never
        // ran, mTime is 0, the difference is huge and the delay is 0.
        long loginTime = System.currentTimeMillis() - mTime;
        long renTime = (1500 - loginTime);//至少停留1.5秒
        if (renTime < 0) {
            renTime = 0;
        }
        // Clearing queued message-1 entries leaves only the latest login result pending.
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        message.obj = loginEvent;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, renTime);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null removes every queued message and callback, so no delayed message touches a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
