/*
 * Checks the protocol screen's two tabs. The type extra picks the starting tab, with 2 selecting
 * privacy, and each tab click reloads the web view with either the bundled agreement asset or the
 * privacy page.
 */
package com.drateza.loc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class ZLProtocollActivityTest extends AppTestBase {
    /**
     * The expected privacy URL, query values included, is compared as an exact string, so any
     * change to those values fails the test.
     */
    private static final String PRIVACY = "http://privacy.example/phonelocation.html?n=位置守护&gs=位置守护科技有限公司&qq=800012345";

    @Test
    public void tabsLoadAgreementAssetAndPrivacyPage() {
        ZLProtocollActivity activity = start(ZLProtocollActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZLProtocollActivity.class).putExtra("type", 2));
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals(R.id.rb_yinsi, ((RadioGroup) activity.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertEquals(PRIVACY, web.getLastLoadedUrl());
        activity.findViewById(R.id.rb_xieyi).performClick();
        assertEquals("file:///android_asset/protocol_updata.html", web.getLastLoadedUrl());
        // Switching back loads the privacy URL again, not just the agreement asset left from the
        // previous tab.
        activity.findViewById(R.id.rb_yinsi).performClick();
        assertEquals(PRIVACY, web.getLastLoadedUrl());
    }
}
