/*
 * Lets the user send a location request to another user by phone number, with an optional remark.
 * Input can be submitted from the btAdd button or the menu_commit item. Both read the phone and
 * remark fields and call HbFriendInterface.requestFriend, but only the button path also blocks the
 * user's own number and checks payment state through FreeExpireHelp and HbCacheUtils. The activity
 * is an EventBus subscriber from initView until onDestroy. The reply arrives in requestFriend as
 * an HbApiResponse, which either flags code 101 or shows a toast, and on success closes the
 * screen.
 */
package com.drateza.loc.ui.activity.friends;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.drateza.loc.R;
import com.drateza.loc.customize.dialog.GoPayTipsDialog;
import com.drateza.loc.net.net.HbApiResponse;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.common.dto.HbRequestFriendDto;
import com.drateza.loc.net.net.constants.HbFeatureEnum;
import com.drateza.loc.ui.activity.InterfaceManager.HbFriendInterface;
import com.drateza.loc.ui.activity.setting.HbPayActivity;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.util.AppValidationMgr;
import com.drateza.loc.util.T;
import com.drateza.loc.util.help.FreeExpireHelp;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class HbAddFriendActivity extends HbBaseActivity {
    private AppCompatEditText etPhone;
    private AppCompatEditText etName;
    private TextView tvNotInstall;

    @Override
    protected int layoutId() {
        return R.layout.hb_activity_add_friend;
    }

    /**
     * The phone extra is optional; a null value just leaves the phone field empty in initView.
     */
    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, HbAddFriendActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // This registration pairs with unregister in onDestroy; without it the requestFriend
        // subscriber would never receive replies.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("请求定位");
        String phone = getIntent().getStringExtra("phone");
        findViewById(R.id.btAdd).setOnClickListener(this);
        TextView textView = findViewById(R.id.tv_friend_hint);
        // The hint here and the prompt dialog below are shown only when FreeExpireHelp.isNeedPay()
        // returns false.
        if(!FreeExpireHelp.isNeedPay()) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        tvNotInstall = findViewById(R.id.tvNotInstall);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);
        etPhone.setText(phone);
        // When a phone number is already filled in, focus moves to the remark field so the user
        // can type a name straight away.
        if (!TextUtils.isEmpty(phone))
            etName.requestFocus();
        if(!FreeExpireHelp.isNeedPay()) {
            showAddFriendPrompt();
        }
    }
    private void showAddFriendPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("对方需下载安装APP且授权同意被定位才能定位");
        //Add the buttons
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu path checks only that the phone is non-empty and well formed before sending,
        // and every branch still returns the superclass result.
        if (item.getItemId() == R.id.menu_commit) {
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "请输入朋友手机号码");
                return super.onOptionsItemSelected(item);
            }

            if (!AppValidationMgr.isPhone(phone)) {
                T.showShort(this, getString(R.string.tv_username_only_input_phone_number));
                return super.onOptionsItemSelected(item);
            }
            HbFriendInterface.requestFriend(new HbRequestFriendDto()
                    .setOtherUserName(phone)
                    .setFriendRemark(etName.getText().toString().trim()));
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btAdd) {
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "请输入朋友手机号码");
                return;
            }
            if (!AppValidationMgr.isPhone(phone)) {
                T.showShort(this, getString(R.string.tv_username_only_input_phone_number));
                return;
            }

            // Compares the number with the logged-in user name from the cache, so entering your
            // own number stops here before any request is sent.
            if (phone.equals(HbCacheUtils.getLoginData().getUserName())) {
                T.showShort(this, "不能添加自己为好友");
                return;
            }

            // There are three outcomes. When isShowAddfriend() is true, the tips dialog delays the
            // request until its listener runs. Otherwise a user who must pay and lacks the
            // LOCATION feature is sent to HbPayActivity, and anyone else sends the request at
            // once.
            if (FreeExpireHelp.isShowAddfriend()) {
                showAddFriendDialog();
            } else {
                if (FreeExpireHelp.isNeedPay() && !HbCacheUtils.canUse(HbFeatureEnum.LOCATION)) {
                    startActivity(new Intent(context, HbPayActivity.class));
                } else {
                    HbFriendInterface.requestFriend(new HbRequestFriendDto()
                            .setOtherUserName(phone)
                            .setFriendRemark(etName.getText().toString().trim()));
                }
            }
        }
    }

    protected void showAddFriendDialog() {
        // The phone is read now, when the dialog opens, while the remark is read only when the
        // dialog's listener runs.
        String phone = etPhone.getText().toString().trim();
        final GoPayTipsDialog goPayTipsDialog = new GoPayTipsDialog(this);
        goPayTipsDialog.setOnClickListener(() -> {
            HbFriendInterface.requestFriend(new HbRequestFriendDto()
                    .setOtherUserName(phone)
                    .setFriendRemark(etName.getText().toString().trim()));
        });
        // Not cancelable, so a back press cannot dismiss the dialog.
        goPayTipsDialog.setCancelable(false);
        goPayTipsDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(HbApiResponse response) {
        // Code 101 only shows the tvNotInstall notice and returns, so no toast appears and the
        // screen stays open.
        if (response.getCode() == 101) {
            tvNotInstall.setVisibility(View.VISIBLE);
            return;
        }
        tvNotInstall.setVisibility(View.INVISIBLE);
        // Any other reply hides that notice again. Success shows a fixed message and closes the
        // screen; failure shows the server message and keeps the form open for another try.
        Toast.makeText(context, response.success() ? "发送请求成功，请稍后刷新好友列表" : response.getMessage(), Toast.LENGTH_LONG).show();
        if (response.success())
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
