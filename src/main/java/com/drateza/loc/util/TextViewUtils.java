/*
 * Turns part of a string resource into a tappable, coloured link inside a TextView.
 */
package com.drateza.loc.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Text styling helpers.
 */
public class TextViewUtils {

    /**
     * Sets the string stringRes on textView and makes [start, end) a link in colorRes that calls
     * listener when tapped; underline says whether the link is underlined.
     */
    public static void setSpan(TextView textView, int stringRes, boolean underline, int colorRes,
                               int start, int end, View.OnClickListener listener) {
        // start and end index into the resolved string, so they must lie within its length or
        // setSpan throws.
        SpannableString text = new SpannableString(textView.getContext().getString(stringRes));
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colour and underline are set each time the span is drawn, replacing the link
                // colour and underline that a ClickableSpan would otherwise apply.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so onClick
        // would never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
