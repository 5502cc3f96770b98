/*
 * A bare AlertDialog with nothing configured. QueryListener declares one callback for a friend
 * query and one for a phone query, each given the phone string.
 */
package com.drateza.loc.customize.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * The phone query dialog HbHomeFragment keeps a field of and listens to. Nothing creates one: the
 * fragment asks for the number through DialogFragmentHelper.showEditNunDialog.
 */
public class QueryPhoneDialog extends AlertDialog {

    public QueryPhoneDialog(@NonNull Context context) {
        super(context);
    }

    public interface QueryListener {
        void onFriendQuery(String phone);

        void onPhoneQuery(String phone);
    }
}
