/*
 * Gives each activity that extends it a shared setup and shared helpers. onCreate inflates the
 * subclass's layoutId(), registers the activity with HbMyApplication, looks up the toolbar views
 * and only then calls initView(), so subclasses can use the toolbar fields there. Between
 * bindNotify in onCreate and unBindNotify in onDestroy, the activity receives friend-request
 * notices from NoticeManager. Accepted or denied results appear as tips, and an accepted one also
 * posts HbRequestFriendEvent. An incoming request opens a prompt whose answer goes to
 * HbFriendInterface.processRequest.
 */
package com.drateza.loc.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.drateza.loc.HbMyApplication;
import com.drateza.loc.R;
import com.drateza.loc.bean.HbFriendRequestStatusEnum;
import com.drateza.loc.bean.HbJPushBean;
import com.drateza.loc.bean.eventbus.HbRequestFriendEvent;
import com.drateza.loc.customize.dialog.DialogFragmentHelper;
import com.drateza.loc.net.net.common.dto.HbProcessRequestFriendDto;
import com.drateza.loc.ui.activity.InterfaceManager.HbFriendInterface;
import com.drateza.loc.util.StatusBarUtil;
import com.drateza.loc.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

public abstract class HbBaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {

    /**
     * Set once when the class is loaded, so every activity instance sees the same value, not its
     * own creation time.
     */
    public static long time = System.currentTimeMillis();

    /**
     * Assigned in onCreate, so it is null for any code that runs before that.
     */
    protected Activity context;
    protected Toolbar toolbar;
    private RelativeLayout rlTitleLayout;
    private TextView tvTitle;

    protected TextView toolbarTitleRight;

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initToolbar, since findViewById finds nothing until the layout is set.
        setContentView(layoutId());
        HbMyApplication.addActivity(this);
        context = this;
        // Runs before initView so subclasses already have the toolbar fields, though any of them
        // may be null if the layout lacks that id.
        initToolbar();
        initView();
        NoticeManager.getInstance().bindNotify(this);
    }


    /**
     * Switches to a light toolbar: white status bar and toolbar, black title, right text and back
     * arrow. LIGHT_STATUS_BAR darkens the status icons so they stay visible on white. Both toolbar
     * and toolbarTitleRight must exist, because they are used without null checks.
     */
    protected void updataToolbarBac() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        toolbarTitleRight.setTextSize(18);
        toolbarTitleRight.setTextColor(ContextCompat.getColor(this, R.color.black));
        toolbar.setNavigationIcon(R.drawable.ic_hb_black_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    /**
     * Writes to tvTitle (R.id.toolbar_title). It does nothing if the layout has no such view.
     */
    public void setToolbarTitle(CharSequence charSequence) {
        if (tvTitle != null) {
            tvTitle.setText(charSequence);
        }
    }

    /**
     * Resolves the string resource first, then goes through the null-guarded overload.
     */
    public void setToolbarTitle(int text) {
        setToolbarTitle(getResources().getString(text));
    }

    /**
     * 返回资源ID
     */
    protected abstract int layoutId();

    /**
     * 初始化View
     */
    protected abstract void initView();


    /**
     * Each lookup yields null when the layout has no view with that id. The title methods check
     * for that, but showBack, hideBack and updataToolbarBac do not.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        rlTitleLayout = findViewById(R.id.rlTitleLayout);
        tvTitle = findViewById(R.id.toolbar_title);
        toolbarTitleRight = findViewById(R.id.tv_title_right);
    }

    /**
     * White arrow, for the default dark toolbar. updataToolbarBac sets the black one.
     */
    public void showBack() {
        toolbar.setNavigationIcon(R.drawable.ic_hb_white_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void hideBack() {
        toolbar.setNavigationIcon(null);
    }

    /**
     * Each activity creates one dialog lazily and then reuses it. Title, message and cancelable
     * are reapplied on every call, so calling again while it is showing only updates the text and
     * never shows it twice.
     */
    protected void showProgress(String title, String message,
                                boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void showProgress() {
        // Defaults to no title, a loading message and a dialog the user can cancel.
        showProgress("", "加载中...", true);
    }

    /**
     * Dismissing keeps the instance for the next showProgress. Only destroyProgress drops it.
     */
    protected void hideProgress() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Clearing this activity's dialog makes the next showProgress() build a new one.
     */
    protected void destroyProgress() {
        hideProgress();
        loadingDialog = null;
    }

    /**
     * Routes titles to the toolbar's text view instead of the window title. Without that view the
     * call has no effect.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setTitleRootColor(int backgroundRes) {
        if (rlTitleLayout != null) {
            rlTitleLayout.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (tvTitle != null) {
            tvTitle.setText(titleId);
        }
    }

    protected void showAlertDialog(String title, String message,
                                   final DialogInterface.OnClickListener okListener,
                                   final DialogInterface.OnClickListener cancelListener) {
        showAlertDialog(title, message, okListener, cancelListener, true);
    }

    /**
     * A null listener leaves out its button. With both null, the dialog has no buttons and can
     * only be closed when cancelable is true. The four-argument overload passes true.
     */
    protected void showAlertDialog(String title, String message,
                                   final DialogInterface.OnClickListener okListener,
                                   final DialogInterface.OnClickListener cancelListener,
                                   boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (okListener != null) {
            builder.setPositiveButton("确定", okListener);
        }
        if (cancelListener != null) {
            builder.setNegativeButton("取消", cancelListener);
        }
        builder.create().show();

    }

    /**
     * Empty default, so only subclasses that set themselves as a click listener need to override
     * it.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * For example, an ACCEPT notice posts HbRequestFriendEvent and then shows the other user's
     * name followed by the accepted text. DENIED shows the refusal text. Any other status shows a
     * tip of a single space, and a null bean shows nothing.
     */
    @Override
    public void onNoticeArrived(HbJPushBean bean) {
        if (bean != null) {
            String s;
            String otherUserName = bean.getOtherUserName();

            if (bean.getRequestStatus() == HbFriendRequestStatusEnum.ACCEPT) {
                EventBus.getDefault().post(new HbRequestFriendEvent());
                s = otherUserName + "通过了您的好友请求";
            } else if (bean.getRequestStatus() == HbFriendRequestStatusEnum.DENIED) {
                s = otherUserName + "拒绝您的好友请求";
            } else {
                s = " ";
            }

            DialogFragmentHelper.showTips(getSupportFragmentManager(), s);
        }
    }

    @Override
    public void onNoticeRequest(HbJPushBean jPushBean) {
        if (jPushBean != null) {
            showRequestFriendDialog(jPushBean);
        }
    }

    private void showRequestFriendDialog(HbJPushBean bean) {
        // The prompt warns that once the friend is added, the other user can see your location.
        String prompt = bean.getUserName() + "请求添加您为好友，添加成功后对方可以访问到您的位置，请谨慎考虑。";
        // Both branches send the notice's id as the request id and differ only in the accept flag.
        DialogFragmentHelper.showAddFriendPromptDialog(getSupportFragmentManager(), prompt, (integer) -> {
            // The positive button accepts the request, and every other value declines it.
            if (integer == DialogInterface.BUTTON_POSITIVE) {
                HbFriendInterface.processRequest(new HbProcessRequestFriendDto().setRequestId(bean.getId()).setAccept(true));
            } else {
                HbFriendInterface.processRequest(new HbProcessRequestFriendDto().setRequestId(bean.getId()).setAccept(false));
            }
        }, true, () -> {

        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the dialog and unbinding stops a destroyed activity from holding a window or
        // receiving notices. removeActivity takes it out of HbMyApplication's record.
        super.onDestroy();
        destroyProgress();

        HbMyApplication.removeActivity(this);
        NoticeManager.getInstance().unBindNotify(this);
    }

    /**
     * 隐藏输入法键盘
     */
    public void hideInput() {
        // peekDecorView returns null while the window has no decor view yet. In that case there is
        // no window token, and nothing is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
