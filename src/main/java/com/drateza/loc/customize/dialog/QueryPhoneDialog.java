package com.drateza.loc.customize.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * A phone number field with two queries: the friend's location and the number's home area. The
 * buttons hand the trimmed number to the listener and leave closing the dialog to it.
 */
public class QueryPhoneDialog extends AlertDialog {

    private final EditText etPhone;
    private final QueryListener listener;

    public QueryPhoneDialog(@NonNull Context context, QueryListener listener) {
        super(context);
        this.listener = listener;
        etPhone = DialogFragmentHelper.editText(context, "", "请输入手机号码", InputType.TYPE_CLASS_PHONE, 11);
        setTitle("定位查询");
        setView(DialogFragmentHelper.padded(etPhone));
        setButton(BUTTON_POSITIVE, "好友定位", (dialog, which) -> {
        });
        setButton(BUTTON_NEGATIVE, "归属地查询", (dialog, which) -> {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons exist once the content is installed. Replacing their handlers keeps the
        // dialog open, so a rejected number can be corrected.
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> listener.onFriendQuery(phone()));
        getButton(BUTTON_NEGATIVE).setOnClickListener(v -> listener.onPhoneQuery(phone()));
    }

    private String phone() {
        return etPhone.getText().toString().trim();
    }

    public interface QueryListener {
        void onFriendQuery(String phone);

        void onPhoneQuery(String phone);
    }
}
