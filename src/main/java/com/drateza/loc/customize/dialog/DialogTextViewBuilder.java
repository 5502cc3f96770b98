/*
 * Holds the four values given to the Builder constructor and turns them into a shown AlertDialog
 * on demand; the outer class serves only as a namespace.
 */
package com.drateza.loc.customize.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds a text dialog with a title, a message and one closing button.
 */
public class DialogTextViewBuilder {

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String buttonText;

        public Builder(Context context, String title, String message, String buttonText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.buttonText = buttonText;
        }

        /**
         * Shows the dialog and returns it.
         */
        public AlertDialog build(boolean cancelable) {
            // Each build call creates and shows a new dialog. With cancelable false only the
            // button closes it, and the empty handler is enough because the button dismisses the
            // dialog itself.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(buttonText, (d, which) -> {
                    })
                    .setCancelable(cancelable)
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
