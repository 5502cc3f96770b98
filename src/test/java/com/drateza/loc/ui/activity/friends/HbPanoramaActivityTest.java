/*
 * Checks HbPanoramaActivity's street-view flow. On start it converts the given position and
 * requests street data at the converted coordinates. The test acts as the HTTP proxy to capture
 * that request line and answers it with an error. Later replies are fed in through EventBus with
 * reply. An error or an empty result shows the failure toast and adds nothing, while a result with
 * a panorama ID adds a WebView whose URL ends with that ID.
 */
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HbPanoramaActivityTest extends AppTestBase {

    /** What HbHttpUtils.doGet posts when the street-data server answers. */
    private static void reply(String result) {
        // Marked successful so that only the result text decides what the activity does.
        BaiduLocationMessageEvent event = new BaiduLocationMessageEvent();
        event.success = true;
        event.result = result;
        EventBus.getDefault().post(event);
        idle();
    }

    @Test
    public void streetViewAsksForTheFriendsPlaceAndLoadsThePanoramaOrSaysItFailed() throws Exception {
        HbPanoramaActivity activity;
        String query;
        // The street-data server is out of reach: the test answers its query as an HTTP proxy here, with an error.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Port 0 picks a free port, and a backlog of one suffices for the single request.
            // accept gives up after eight seconds, so a request that never comes fails the test
            // instead of hanging it.
            proxy.setSoTimeout(8000);
            // Java's URL connections read these properties, so the query comes here. The finally
            // block clears them so nothing else is routed to this socket.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            // Cangzhou in GCJ-02; gcoord's fixture china-cities.json gives its BD09MC as 13007314.611, 4596617.223.
            activity = start(HbPanoramaActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    HbPanoramaActivity.class).putExtra("latLng", new LatLng(38.3044822, 116.8388422)));
            try (Socket socket = proxy.accept()) {
                // Only the first line is read; sent through a proxy, it carries the full URL with
                // its query.
                query = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                // A 500 with an empty body makes the activity report the load as failed.
                socket.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // x and y are the converted coordinates in the query, compared within two units of the
        // expected values.
        Matcher xy = Pattern.compile("qt=qsdata&x=(\\d+)&y=(\\d+)").matcher(query);
        assertTrue(query, xy.find());
        assertEquals(13007314.611, Double.parseDouble(xy.group(1)), 2);
        assertEquals(4596617.223, Double.parseDouble(xy.group(2)), 2);
        waitFor(() -> "加载街景出错".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // An empty result must raise the toast again, which the preceding reset makes observable.
        reply("");
        assertEquals("加载街景出错", ShadowToast.getTextOfLatestToast());
        ViewGroup panorama = activity.findViewById(R.id.panorama);
        assertEquals(0, panorama.getChildCount());

        reply("{\"content\":[{\"ID\":\"09002200121902171548400382D\"}]}");
        // The WebView sits inside the first child the activity adds to the panorama container.
        WebView web = (WebView) ((ViewGroup) panorama.getChildAt(0)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&pid=09002200121902171548400382D"));
    }
}
