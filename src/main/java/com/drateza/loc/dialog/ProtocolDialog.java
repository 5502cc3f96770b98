/*
 * Modal, centered dialog that asks the user to accept the app's agreements. init inflates the
 * layout, fixes the window width and routes clicks on four views to onClick. The open and close
 * buttons report onOk or onCancel to the optional listener and then dismiss. The two text links
 * start ZLProtocollActivity with a type constant and leave the dialog showing. With no listener
 * set, the buttons only dismiss.
 */
package com.drateza.loc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.drateza.loc.R;
import com.drateza.loc.ui.activity.setting.ZLProtocollActivity;
import com.drateza.loc.util.DensityUtil;
import com.drateza.loc.util.PublicUtil;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    private AppCompatCheckBox checkBox;
    private boolean isCheckBoxShow;
    private OnClickListener listener;
    /**
     * Kept so that the two link clicks can start ZLProtocollActivity from this context.
     */
    private Context context;

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.isCheckBoxShow = false;
        this.context = context;
        init();
    }

    public ProtocolDialog(@NonNull Context context, boolean isCheckBoxShow) {
        super(context, R.style.myDialogTheme);
        this.isCheckBoxShow = isCheckBoxShow;
        this.context = context;
        init();
    }

    /**
     * Returns this so it can be chained, e.g. new ProtocolDialog(ctx).setListener(l).show().
     */
    public ProtocolDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void init() {
        setContentView(R.layout.dialog_protocol);
        Window window = getWindow();
        // Stays null when there is no window, so the width step below is skipped too.
        WindowManager.LayoutParams attributes = null;
        if(window != null) {
            window.setGravity(Gravity.CENTER);
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            // Fixed width of 280 passed through DensityUtil.dp2px; the window width is applied in
            // pixels.
            attributes.width = DensityUtil.dp2px(280);
            window.setAttributes(attributes);
        }

        Button btOpen = findViewById(R.id.btOpen);
        Button btClose = findViewById(R.id.btClose);
        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        findViewById(R.id.tvUserAgreement).setOnClickListener(this);
        TextView tvAppName = findViewById(R.id.tvAppName);
        // Prefixes the app name from PublicUtil with a Chinese welcome phrase.
        tvAppName.setText("欢迎您使用"+PublicUtil.getAppName());

        btOpen.setOnClickListener(this);
        btClose.setOnClickListener(this);
        // Both outside touches and the back key are blocked, so only the two buttons close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btClose:
                // The listener runs before dismiss, while the dialog is still showing.
                if(listener!=null) listener.onCancel();
                dismiss();
                break;
            case R.id.btOpen:
                if(listener!=null) listener.onOk();
                dismiss();
                break;
            // The link cases open the agreement page without dismissing, so the choice is still
            // pending afterwards.
            case R.id.tvUserAgreement:
                //用户协议
                ZLProtocollActivity.startIntent(context, ZLProtocollActivity.TYPE_XIEYI);
                break;
            case R.id.tvPrivacy:
                //隐私协议
                ZLProtocollActivity.startIntent(context, ZLProtocollActivity.TYPE_YINSI);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the user's choice: onOk from the open button, onCancel from the close button.
     */
    public interface OnClickListener {
        void onOk();
        void onCancel();
    }
}
