/*
 * An AlertDialog with fixed text and buttons set in the constructor. Only the listener can be
 * changed, through a chaining setter.
 */
package com.drateza.loc.customize.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * Tells that locating is a member feature that needs the friend's consent. "继续" closes the
 * dialog and calls the listener (each caller goes on with its action); "取消" only closes it.
 */
public class GoPayTipsDialog extends AlertDialog {

    private OnClickListener listener;

    public GoPayTipsDialog(@NonNull Context context) {
        super(context);
        setTitle("温馨提示");
        setMessage("定位为会员功能，需经对方同意后才能查看其位置。是否继续？");
        setButton(BUTTON_POSITIVE, "继续", (dialog, which) -> {
            // The null check lets the dialog be shown without a listener; 继续 then just closes it.
            if (listener != null) {
                listener.onOk();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> {
        });
    }

    public GoPayTipsDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onOk();
    }
}
