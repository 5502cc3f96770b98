package com.drateza.loc.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HbWelcomeActivityTest extends AppTestBase {
    @Test
    public void firstStartShowsConsentAndDeclineCloses() {
        HbWelcomeActivity activity = start(HbWelcomeActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("欢迎您使用位置守护", ((TextView) consent.findViewById(R.id.tvAppName)).getText().toString());
        consent.findViewById(R.id.btClose).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
