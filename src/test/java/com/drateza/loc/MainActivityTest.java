package com.drateza.loc;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    @Test
    public void answerWithCode900ShowsTheTokenToast() {
        HbMyApplication.appContext.initMap(); // the map SDK, as on a start after the user's consent
        signIn("13800000001", "abc123");
        server.reset(); // the backend no longer knows the cached token: its calls answer 900
        start(MainActivity.class);
        waitForDelayed(() -> ShadowToast.showedToast("登录失效，请退出重新登录！"));
    }
}
