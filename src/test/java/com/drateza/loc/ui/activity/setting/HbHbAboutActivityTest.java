/*
 * Checks the About screen's title, version and app description, reading each one through the
 * shared text helper that HbWebActivityTest also imports.
 */
package com.drateza.loc.ui.activity.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;

import org.junit.Test;

public class HbHbAboutActivityTest extends AppTestBase {
    @Test
    public void showsTitleVersionAndPromptWithAppName() {
        HbHbAboutActivity activity = start(HbHbAboutActivity.class);
        assertEquals("关于我们", text(activity, R.id.toolbar_title));
        assertEquals("V1.0", text(activity, R.id.tv_version));
        assertEquals("位置守护是一款手机定位服务应用，经好友同意后可查看好友位置和历史足迹。", text(activity, R.id.tv_prompt));
    }

    /**
     * Package-private so other tests in this package can reuse it. It throws ClassCastException if
     * the id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
