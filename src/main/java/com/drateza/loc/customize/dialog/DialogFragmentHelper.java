/*
 * Each public method packs the building of its dialog into a DialogCreator lambda and passes it to
 * show. show adds a new HelperDialogFragment that carries the creator and an optional cancel
 * listener. The fragment calls the creator from onCreateDialog with its own context, so the
 * AlertDialog lives and dies with the fragment. Button results go to an IDialogResultListener.
 * Dismissing by back key or outside touch, allowed only when cancelable, goes to the
 * OnDialogCancelListener instead.
 */
package com.drateza.loc.customize.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.drateza.loc.dialog.IDialogResultListener;
import com.drateza.loc.util.DensityUtil;
import com.drateza.loc.util.T;

/**
 * Shows AlertDialogs inside DialogFragments, so they stay on their FragmentManager. Button results
 * are the DialogInterface button ids: -1 (BUTTON_POSITIVE) confirms, -2 (BUTTON_NEGATIVE) declines.
 */
public class DialogFragmentHelper {

    private static final String TAG = "DialogFragmentHelper";

    /**
     * Uses a fixed title and 确定/取消. The listener receives -1 or -2 from confirm, and
     * cancelListener is called only when cancelable lets the user back out.
     */
    public static void showConfirmDialog(FragmentManager fm, String msg, IDialogResultListener<Integer> listener,
                                         boolean cancelable, OnDialogCancelListener cancelListener) {
        show(fm, context -> confirm(context, "温馨提示", msg, "确定", "取消", listener), cancelable, cancelListener);
    }

    public static void showTitleConfirmDialog(FragmentManager fm, String title, String msg, String okText,
                                              String cancelText, IDialogResultListener<Integer> listener,
                                              boolean cancelable) {
        // No cancel listener is passed, so backing out of a cancelable dialog reports nothing to
        // the caller.
        show(fm, context -> confirm(context, title, msg, okText, cancelText, listener), cancelable, null);
    }

    public static void showTips(FragmentManager fm, String msg) {
        // The empty button handler is enough, because an AlertDialog button closes the dialog
        // itself after its handler runs.
        show(fm, context -> new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("知道了", (dialog, which) -> {
                })
                .create(), true, null);
    }

    public static void showAddFriendPromptDialog(FragmentManager fm, String msg, IDialogResultListener<Integer> listener,
                                                 boolean cancelable, OnDialogCancelListener cancelListener) {
        // Works like showConfirmDialog with 同意 and 拒绝, so -1 means accept and -2 means refuse.
        show(fm, context -> confirm(context, "好友申请", msg, "同意", "拒绝", listener), cancelable, cancelListener);
    }

    /**
     * Hands back the 11-character phone number followed by the trimmed remark. The dialog stays
     * open until the number has 11 characters, since the caller splits the result there.
     */
    public static void showAddFriendDialog(FragmentActivity activity, String title, IDialogResultListener<String> listener) {
        show(activity.getSupportFragmentManager(), context -> {
            EditText etPhone = editText(context, "", "请输入对方手机号码", InputType.TYPE_CLASS_PHONE, 11);
            EditText etRemark = editText(context, "", "备注（选填）", InputType.TYPE_CLASS_TEXT, 0);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(etPhone);
            layout.addView(etRemark);
            // The positive button gets a null handler here and its real click listener after
            // showing. Replacing the button's View listener skips AlertDialog's automatic dismiss,
            // which keeps the dialog open on a wrong number.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(padded(layout))
                    .setPositiveButton("确定", null)
                    .setNegativeButton("取消", null)
                    .create();
            // getButton returns the button only once the dialog is shown, which is why the
            // listener is attached in onShow.
            dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                String phone = etPhone.getText().toString().trim();
                // The length filter allows at most 11 characters, so only shorter input fails
                // here. Spaces take filter slots and are then trimmed, so they count against the
                // 11.
                if (phone.length() != 11) {
                    T.showShort(context, "请输入正确的手机号码");
                    return;
                }
                dialog.dismiss();
                // No separator is added between the parts. For example, 12345678901 with the
                // remark " home " yields "12345678901home", and an empty remark yields the number
                // alone.
                listener.onDataResult(phone + etRemark.getText().toString().trim());
            }));
            return dialog;
        }, true, null);
    }

    /**
     * Lists the given strings; the listener receives the chosen string resource id.
     */
    public static void showListAlertDialog(FragmentActivity activity, int[] stringResIds, IDialogResultListener<Integer> listener) {
        show(activity.getSupportFragmentManager(), context -> {
            String[] items = new String[stringResIds.length];
            for (int i = 0; i < stringResIds.length; i++) {
                items[i] = context.getString(stringResIds[i]);
            }
            // A tap on an item closes the dialog and reports the resource id at that position, not
            // the position or the text.
            return new AlertDialog.Builder(context)
                    .setItems(items, (dialog, which) -> listener.onDataResult(stringResIds[which]))
                    .create();
        }, true, null);
    }

    public static void showEditTextDialog(FragmentActivity activity, String title, String text, String hint,
                                          IDialogResultListener<String> listener) {
        // The field is prefilled with text and the cursor is put at its end. The listener gets the
        // text untrimmed.
        show(activity.getSupportFragmentManager(),
                context -> input(context, title, editText(context, text, hint, InputType.TYPE_CLASS_TEXT, 0), listener),
                true, null);
    }

    /**
     * Numeric input of up to 11 digits.
     */
    public static void showEditNunDialog(FragmentActivity activity, String title, IDialogResultListener<String> listener) {
        // Unlike showAddFriendDialog, OK is not checked for length here, so the listener can
        // receive fewer than 11 digits or an empty string.
        show(activity.getSupportFragmentManager(),
                context -> input(context, title, editText(context, "", "请输入手机号码", InputType.TYPE_CLASS_PHONE, 11), listener),
                true, null);
    }

    private static Dialog confirm(Context context, String title, String msg, String okText, String cancelText,
                                  IDialogResultListener<Integer> listener) {
        // One handler serves both buttons. which is the button id the dialog passes, so the
        // listener tells the buttons apart by -1 or -2.
        DialogInterface.OnClickListener onClick = (dialog, which) -> listener.onDataResult(which);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(okText, onClick)
                .setNegativeButton(cancelText, onClick)
                .create();
    }

    /**
     * OK hands the field's text to the listener; 取消 only closes.
     */
    private static Dialog input(Context context, String title, EditText editText, IDialogResultListener<String> listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(padded(editText))
                .setPositiveButton("确定", (dialog, which) -> listener.onDataResult(editText.getText().toString()))
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * A single-line field; maxLength 0 means no limit.
     */
    private static EditText editText(Context context, String text, String hint, int inputType, int maxLength) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        if (maxLength > 0) {
            // A filter is set only for a positive limit, so 0 leaves the field's default filters
            // in place.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        editText.setHint(hint);
        editText.setText(text);
        // This must follow setText, since the selection index is the length of the text just set.
        // It places the cursor at the end.
        editText.setSelection(editText.length());
        return editText;
    }

    /**
     * Wraps a view in the side padding of a dialog's content.
     */
    private static View padded(View view) {
        FrameLayout frame = new FrameLayout(view.getContext());
        int side = DensityUtil.dp2px(20);
        frame.setPadding(side, DensityUtil.dp2px(8), side, 0);
        frame.addView(view);
        return frame;
    }

    private static void show(FragmentManager fm, DialogCreator creator, boolean cancelable,
                             OnDialogCancelListener cancelListener) {
        // A fresh fragment is made on every call, so nothing stops two helper dialogs from being
        // shown at once.
        HelperDialogFragment fragment = new HelperDialogFragment();
        fragment.creator = creator;
        fragment.cancelListener = cancelListener;
        fragment.setCancelable(cancelable);
        // Allowing state loss lets a push notice open a dialog while the activity is stopped.
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

    interface DialogCreator {
        Dialog create(Context context);
    }

    /**
     * Shows the dialog its creator builds. The creator and listeners are not saved, so a fragment
     * recreated without them removes itself.
     */
    public static class HelperDialogFragment extends DialogFragment {
        private DialogCreator creator;
        private OnDialogCancelListener cancelListener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After recreation only the no-argument constructor has run, so creator is null.
            // Turning off showsDialog keeps onCreateDialog from running and dereferencing it, and
            // the fragment then removes itself.
            if (creator == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Runs after onCreate, once the fragment is attached, with the context of its host.
            return creator.create(requireContext());
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            // Runs only for the back key or an outside touch. Button clicks dismiss without
            // cancelling, so they never reach cancelListener.
            super.onCancel(dialog);
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }
}
