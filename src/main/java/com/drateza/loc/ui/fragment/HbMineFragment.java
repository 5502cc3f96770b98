/*
 * Builds the account screen: it shows the app version and user ID, opens the payment, friends,
 * about, protocol and web pages, and keeps a location-sharing checkbox in step with the server.
 * Network calls run on HbAppExecutors' network executor, and the two sharing calls post their
 * results back through the checkbox so that views are touched on the main thread. Logging out and
 * deleting the account both clear the stored user name and password, reset the is_read_protocol
 * flag, zero the cached latitude and longitude, drop save_time and then open the welcome screen.
 * Account deletion first passes through a confirmation dialog and a password prompt.
 */
package com.drateza.loc.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drateza.loc.HbMyApplication;
import com.drateza.loc.R;
import com.drateza.loc.customize.dialog.DialogFragmentHelper;
import com.drateza.loc.interacter.HbCacheInteracter;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbAppExecutors;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.DeleteUserBySelfDto;
import com.drateza.loc.net.net.common.dto.IsUserLocationSharedDto;
import com.drateza.loc.net.net.common.dto.SetSharingLocationDto;
import com.drateza.loc.ui.activity.friends.HbFriendActivity;
import com.drateza.loc.ui.activity.login.HbWelcomeActivity;
import com.drateza.loc.ui.activity.setting.HbHbAboutActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;
import com.drateza.loc.ui.activity.setting.HbWebActivity;
import com.drateza.loc.ui.activity.setting.ZLProtocollActivity;
import com.drateza.loc.ui.base.HbBaseFragment;
import com.drateza.loc.util.PublicUtil;
import com.drateza.loc.util.SharePreferenceUtils;
import com.drateza.loc.util.T;

public class HbMineFragment extends HbBaseFragment {
    private TextView tvUserName;
    private TextView tvAppVersion;
    private CheckBox checkBox;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The two strings are kept in the arguments bundle under param1 and param2, which survive
     * fragment recreation.
     */
    public static HbMineFragment newInstance(String param1, String param2) {
        HbMineFragment fragment = new HbMineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hb_fragment_mine, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView(View view) {
        tvUserName = view.findViewById(R.id.tv_username);
        tvAppVersion = view.findViewById(R.id.tv_app_version);
        checkBox = view.findViewById(R.id.checkbox);
        view.findViewById(R.id.rl_buy_vip).setOnClickListener(v -> {
            startActivity(new Intent(context, HbPayActivity.class));
        });
        view.findViewById(R.id.friend).setOnClickListener(v -> {
            startActivity(new Intent(context, HbFriendActivity.class));
        });
        view.findViewById(R.id.about).setOnClickListener(v -> {
            startActivity(new Intent(context, HbHbAboutActivity.class));
        });
        view.findViewById(R.id.xieyi).setOnClickListener(v -> {
            ZLProtocollActivity.startIntent(requireActivity(), ZLProtocollActivity.TYPE_XIEYI);
        });
        view.findViewById(R.id.yinsi).setOnClickListener(v -> {
            ZLProtocollActivity.startIntent(requireActivity(), ZLProtocollActivity.TYPE_YINSI);
        });
        view.findViewById(R.id.rl_sign_out).setOnClickListener(v -> {
            logoutDialog();
        });
        view.findViewById(R.id.rl_search).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), HbWebActivity.class);
            // HbWebActivity gets its title only through the hb_title extra set here.
            intent.putExtra("hb_title", "中国寻人网");
            startActivity(intent);
        });
        view.findViewById(R.id.rl_zhuxiao).setOnClickListener(v -> {
            logoutAccoutDialog();
        });
        // The listener fires for user taps and for programmatic setChecked calls that change the
        // state, and each call sends the new state to the server.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                requestSetShareApi(isChecked);
            }
        });
        String versionName = PublicUtil.getVersionName();
        tvAppVersion.setText("V" + versionName);
        // The ID label is built from the cached credentials, while requestGetShareApi looks up the
        // user through HbCacheUtils.getLoginData().
        String userName = HbCacheUtils.getUserPassword().getUserName();
        tvUserName.setText("ID:" + userName);
        // Runs once per view creation, so the checkbox starts in its layout default state until
        // the server replies.
        requestGetShareApi();
    }

    private void requestGetShareApi() {
        // The request runs on the network executor. Views and toasts are touched only on the main
        // thread, posted to the switch, which runs nothing once its view is gone.
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // The share state is queried by the cached login user name; the response's data is
                // expected to be a Boolean.
                IsUserLocationSharedDto dto = new IsUserLocationSharedDto(HbCacheUtils.getLoginData().getUserName());
                HbDataResponse response = HbHttpUtils.getInstance().getService(HbCommonApiService.class).isUserLocationShared(dto);
                checkBox.post(() -> {
                    if (response == null) {
                        T.showShort(getActivity(), "请求失败，请重试");
                        return;
                    }
                    if (!response.success()) {
                        T.showShort(getActivity(), response.getMessage());
                        return;
                    }
                    // A null or unsuccessful response returns before this point, so the checkbox
                    // changes only on success.
                    Boolean data = (Boolean) response.getData();
                    // If the server value differs from the current state, this fires the change
                    // listener, which sends the same value back through requestSetShareApi.
                    checkBox.setChecked(data);
                });
            }
        });
    }

    private void requestSetShareApi(boolean isChecked) {
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Only the requested on/off state is sent; the server ties it to the current
                // session.
                SetSharingLocationDto dto = new SetSharingLocationDto(isChecked);
                HbApiResponse response = HbHttpUtils.getInstance().getService(HbCommonApiService.class).setShareMyLocation(dto);
                checkBox.post(() -> {
                    hideProgress();
                    if (response == null) {
                        T.showShort(getActivity(), "请求失败，请重试");
                        return;
                    }
                    // On failure the message is shown but the checkbox keeps the user's choice.
                    if (!response.success()) {
                        T.showShort(getActivity(), response.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Deleting the account takes two steps: confirming this warning opens the password prompt, and
     * cancelling closes it without any request.
     */
    private void logoutAccoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("注销帐号将抹去该账号下所有信息，请您认真考虑是否注销，确定注销请点击确定按钮并输入密码");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showEditPasswordDialog();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showEditPasswordDialog() {
        DialogFragmentHelper.showEditTextDialog(getActivity(), "输入密码", "", "输入帐号的密码", input -> {
            // An empty password is rejected here with a toast, so deleteUserBySelf is never called
            // without input.
            if (TextUtils.isEmpty(input)) {
                T.showShort(getActivity(), "密码不能为空");
                return;
            }
            logoutAccount(input);
        });
    }

    /**
     * Runs on the network executor. Only a successful deleteUserBySelf response triggers the local
     * cleanup and the welcome screen; a refused one shows the server's message.
     */
    private void logoutAccount(String password) {
        HbAppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DeleteUserBySelfDto dto = new DeleteUserBySelfDto(password);
                HbApiResponse response = HbHttpUtils.getInstance().getService(HbCommonApiService.class).deleteUserBySelf(dto);
                // Success is decided by the server from the password; the cleanup below runs on
                // the network executor thread.
                if (response.success()) {
                    HbMyApplication.exitApp();
                    // Blank credentials are stored in place of the old ones, and is_read_protocol
                    // is reset to false for the next launch.
                    HbCacheUtils.setUserNamePassword("", "");
                    SharePreferenceUtils.put("is_read_protocol", false);
                    HbCacheInteracter interacter = new HbCacheInteracter(context);
                    // The cached position is reset to 0.0, 0.0 rather than removed, so later reads
                    // get zeros instead of the last location.
                    interacter.setLatitude(0.0);
                    interacter.setLongitude(0.0);
                    SharePreferenceUtils.remove("save_time");
                    // Unlike the plain logout path, no isBack extra is passed to the welcome
                    // screen here.
                    startActivity(new Intent(context, HbWelcomeActivity.class));
                } else {
                    T.showShort(context, response.getMessage());
                }
            }
        });
    }

    private void logoutDialog() {
        // Only the positive button runs the cleanup; any other result leaves the session as it is.
        DialogFragmentHelper.showConfirmDialog(getFragmentManager(), "确定退出登录", result -> {
            if (result == DialogInterface.BUTTON_POSITIVE) {
                // The cleanup steps match account deletion, but they run on the main thread and
                // need no server call, so they cannot fail on the network.
                HbMyApplication.exitApp();
                HbCacheUtils.setUserNamePassword("", "");
                SharePreferenceUtils.put("is_read_protocol", false);
                HbCacheInteracter interacter = new HbCacheInteracter(context);
                interacter.setLatitude(0.0);
                interacter.setLongitude(0.0);
                SharePreferenceUtils.remove("save_time");
                Intent intent = new Intent(context, HbWelcomeActivity.class);
                // The welcome screen receives isBack set to false, which the account-deletion path
                // does not send.
                intent.putExtra("isBack", false);
                startActivity(intent);
            }
        }, true, () -> {});
    }
}
