/*
 * An AlertDialog with fixed texts and buttons set in the constructor; only the listener can be
 * changed.
 */
package com.drateza.loc.customize.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * Tips about adding a friend. Each button closes the dialog and reports to the listener.
 */
public class ShowAddFriendTipsDialog extends AlertDialog {

    private OnClickListener listener;

    public ShowAddFriendTipsDialog(@NonNull Context context) {
        super(context);
        setTitle("温馨提示");
        setMessage("添加好友并经对方同意后，即可查看对方的位置。对方需下载安装本软件并授权同意被定位。");
        // The lambdas read listener at click time without a null check, so setOnClickListener must
        // be called before either button can be pressed.
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> listener.onOk());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> listener.onCancel());
    }

    public ShowAddFriendTipsDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
