/*
 * Checks which page the web screen loads. Without a title extra, it shows the user agreement from
 * the bundled asset. With hb_title set, it shows that title and loads a remote page whose query
 * carries the app name.
 */
package com.drateza.loc.ui.activity.setting;

import static com.drateza.loc.ui.activity.setting.HbHbAboutActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;

import org.junit.Test;

public class HbWebActivityTest extends AppTestBase {
    @Test
    public void loadsAgreementAssetOrThePageNamedByTitle() throws Exception {
        HbWebActivity page = start(HbWebActivity.class);
        assertEquals("用户协议", text(page, R.id.toolbar_title));
        assertEquals("file:///android_asset/protocol_updata.html", url(page));
        // The asset must exist and be non-empty, because the WebView shadow only records the URL
        // and does not read the file.
        assertTrue(page.getAssets().open("protocol_updata.html").available() > 0);

        page = start(HbWebActivity.class, new Intent(page, HbWebActivity.class).putExtra("hb_title", "中国寻人网"));
        assertEquals("中国寻人网", text(page, R.id.toolbar_title));
        assertTrue(url(page).startsWith("https://privacy.example/privacy.html?n=位置守护&gs="));
    }

    /**
     * Returns the last URL handed to the WebView, as recorded by its shadow.
     */
    private static String url(HbWebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
