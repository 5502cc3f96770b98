/*
 * Base for fragments. It captures the host activity as context and adds helpers to start
 * activities with optional extras, show and hide one lazily created progress dialog, build
 * confirm/cancel alerts and look up typed child views.
 */
package com.drateza.loc.ui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class HbBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from getActivity() in onCreate, so it is null before that.
     */
    public Context context;
    private ProgressDialog mProgressDialog;

    /**
     * Set per instance when the fragment object is constructed, unlike the static field in
     * HbBaseActivity.
     */
    public long time = System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    protected void openActivity(Class<?> clss) {
        openActivity(clss, null);
    }

    protected void openActivity(Class<?> clss, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clss);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showProgress() {
        showProgress(true);
    }

    /**
     * The message and cancelable flag are set only when the dialog is first created. A later call
     * with a different flag keeps the first call's setting.
     */
    public void showProgress(boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setMessage("请稍候...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    protected void showAlertDialog(String title, String message,
                                   final DialogInterface.OnClickListener okListener,
                                   final DialogInterface.OnClickListener cancelListener) {
        // Uses the platform AlertDialog. With no cancelable argument, the builder's default
        // applies.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        if (okListener != null) {
            builder.setPositiveButton("确定", okListener);
        }
        if (cancelListener != null) {
            builder.setNegativeButton("取消", cancelListener);
        }
        builder.create().show();

    }

    /**
     * A view of a different type fails with ClassCastException where the result is assigned.
     */
    public <T extends View> T getView(View layout, int id) {
        // T is inferred from the assignment target, so no cast is written at the call site.
        return layout.findViewById(id);
    }

    @Override
    public void onClick(View v) {

    }
}
