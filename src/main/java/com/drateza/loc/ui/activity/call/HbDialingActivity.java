/*
 * Shows an in-call screen with a running chronometer and the cached user name, and closes when the
 * user taps quit.
 */
package com.drateza.loc.ui.activity.call;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.drateza.loc.R;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.ui.base.HbBaseActivity;

public class HbDialingActivity extends HbBaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.hb_activity_dialing;
    }
    public Chronometer myChrono;


    @Override
    protected void initView() {
        myChrono = findViewById(R.id.chronometer2);
        // The chronometer counts from its base time, which is never reset here, and nothing stops
        // it before the activity finishes.
        myChrono.start();
        TextView textViewUser = findViewById(R.id.textView5);
        // Unlike the incoming-call screen, the name is set without an empty check, so an empty
        // cached name blanks the label.
        textViewUser.setText(HbCacheUtils.getUserPassword().getUserName());
    }

    public void quitCallEvent(View view) {
        finish();
    }
}
