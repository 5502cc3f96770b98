package com.drateza.loc.ui.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.mapapi.model.LatLng;
import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.bean.eventbus.BaiduLocationMessageEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

public class HbPanoramaActivityTest extends AppTestBase {

    /** What HbHttpUtils.doGet posts when the street-data server answers. */
    private static void reply(String result) {
        BaiduLocationMessageEvent event = new BaiduLocationMessageEvent();
        event.success = true;
        event.result = result;
        EventBus.getDefault().post(event);
        idle();
    }

    @Test
    public void streetViewLoadsThePanoramaOrSaysItFailed() {
        HbPanoramaActivity activity = start(HbPanoramaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HbPanoramaActivity.class).putExtra("latLng", new LatLng(39.9087, 116.3975)));
        // The street-data server can't be reached from here: the real request fails.
        waitFor(() -> "加载街景出错".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        reply("");
        assertEquals("加载街景出错", ShadowToast.getTextOfLatestToast());
        ViewGroup panorama = activity.findViewById(R.id.panorama);
        assertEquals(0, panorama.getChildCount());

        reply("{\"content\":[{\"ID\":\"09002200121902171548400382D\"}]}");
        WebView web = (WebView) ((ViewGroup) panorama.getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&pid=09002200121902171548400382D"));
    }
}
