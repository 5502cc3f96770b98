/*
 * An AlertDialog whose setters return this for chaining. The constructor applies the default texts
 * through those same setters. Each button lambda reads the listener field at click time.
 */
package com.drateza.loc.customize.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * Two-button prompt about adding a friend. The message and both button texts can be replaced
 * before show(); each button closes the dialog and reports to the listener.
 */
public class AddTipsDialog extends AlertDialog {

    private OnClickListener listener;

    public AddTipsDialog(@NonNull Context context) {
        super(context);
        setTitle("温馨提示");
        setDesMessage("对方还不是您的好友，添加好友并经对方同意后才能查看对方的位置，是否添加？");
        setOkButtonText("添加");
        setCancelButtonText("取消");
    }

    public AddTipsDialog setDesMessage(String message) {
        setMessage(message);
        return this;
    }

    public AddTipsDialog setOkButtonText(String text) {
        // The lambda reads listener only when clicked, so setOnClickListener may come before or
        // after this call. It must have been called before a button is pressed, because there is
        // no null check.
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> listener.onOk());
        return this;
    }

    public AddTipsDialog setCancelButtonText(String text) {
        setButton(BUTTON_NEGATIVE, text, (dialog, which) -> listener.onCancel());
        return this;
    }

    public AddTipsDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
