package com.drateza.loc.ui.fragment;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.fields;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.friend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.drateza.loc.AppTestBase;
import com.drateza.loc.ILocationService;
import com.drateza.loc.ILocationServiceCallback;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.customize.dialog.ShowAddFriendTipsDialog;
import com.drateza.loc.interacter.HbCacheInteracter;
import com.drateza.loc.net.net.HbDataResponse;
import com.drateza.loc.net.net.common.dto.HbLastLocationDto;
import com.drateza.loc.net.net.common.vo.HbLocationHistory;
import com.drateza.loc.service.HbLocationService;
import com.drateza.loc.ui.activity.friends.HbAddFriendActivity;
import com.drateza.loc.ui.activity.friends.HbAddressActivity;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;
import com.drateza.loc.util.SharePreferenceUtils;
import com.drateza.loc.util.help.FreeExpireHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import baiya.flashlight.FlashLightActivity;

public class HbHomeFragmentTest extends AppTestBase {
    private static final String ME = "13800000001";
    private static final double LAT = 39.9087, LNG = 116.3975;
    private MainActivity main;

    /** Enters the number in the map page's look-up dialog; past the tips dialog when it shows. */
    private void lookUp(String phone, boolean tips) {
        main.findViewById(R.id.tv_location).performClick();
        idle();
        fields().get(0).setText(phone);
        press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        if (tips) {
            press(dialogWith("定位为会员功能"), BUTTON_POSITIVE);
        }
    }

    private Intent started(Class<?> type) {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The map page (ViewPager page 1). */
    private static View home(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1").requireView();
    }

    private static BaiduMap map(MainActivity activity) {
        return ((MapView) home(activity).findViewById(R.id.bmapView)).getMap();
    }

    private static double markerLat(MainActivity activity) {
        return ((Marker) map(activity).getOverlays().get(0)).getPosition().latitude;
    }

    /** The device's fix; none when lat is 0. */
    static void moveTo(double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, lat == 0 ? null : fix);
    }

    private static HbDataResponse<HbLocationHistory> lastUpload() {
        return api().lastLocation(new HbLastLocationDto());
    }

    private static long saveTime() {
        return (long) SharePreferenceUtils.get("save_time", 0L);
    }

    static void minutes(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n));
    }

    @Test
    public void lookUpTakesTheGatesInOrderThenAsksTheServer() {
        server.addUser(friend(1), "pw");
        server.addUser(friend(2), "pw");
        signIn(ME, "pw");
        server.makeFriends(ME, friend(2));
        main = start(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        String[][] refused = {{"", "请输入手机号码"}, {"1380000", "请输入正确的手机号码"}, {ME, "请勿定位本用户号码"}};
        for (String[] c : refused) {
            lookUp(c[0], false);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        lookUp(friend(1), false);
        started(HbPayActivity.class);

        metaData("FIRST_FREE", "true");
        server.setConfig("show_add_friend", "true");
        signIn(ME, "pw");
        lookUp(friend(1), false);
        assertEquals(friend(1), started(HbAddressActivity.class).getStringExtra("phone"));
        lookUp(friend(1), true);
        press(awaitDialog("对方还不是您的好友"), BUTTON_POSITIVE);
        assertEquals(friend(1), started(HbAddFriendActivity.class).getStringExtra("phone"));
        lookUp(friend(2), true);
        assertEquals(friend(2), started(HbLocationActivity.class).getStringExtra(HbLocationActivity.EXTRA_BEAN));
        lookUp("13700000000", true);
        waitFor(() -> "对方尚未安装或注册本软件".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mapPageOpensTheFlashlight() {
        signIn(ME, "pw");
        main = start(MainActivity.class);
        main.findViewById(R.id.map).performClick();
        idle();
        assertEquals(FlashLightActivity.class.getName(), tap(main, R.id.ll_flashlight).getComponent().getClassName());
    }

    @Test
    public void locateMyselfShowsUploadsAndKeepsAskingInTheBackground() {
        signIn(ME, "pw123456");
        server.setCityFree("北京市北京市", true);
        // Left by an earlier session: this cached fix, uploaded an hour ago.
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        server.addLocation(ME, LAT, LNG, "旧地址", hourAgo);
        HbCacheInteracter cache = new HbCacheInteracter(RuntimeEnvironment.getApplication());
        cache.setLatitude(LAT);
        cache.setLongitude(LNG);
        moveTo(LAT + 0.0002); // 22 m away
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowAddFriendTipsDialog); // the city is free
        assertEquals(LAT + 0.0002, markerLat(activity), 1e-9);
        assertEquals(LAT + 0.0002, cache.getLatitude(), 1e-9);
        assertEquals("北京市东城区东长安街", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        assertFalse(FreeExpireHelp.isNeedPay());
        assertEquals(View.GONE, home(activity).findViewById(R.id.tv_location).getVisibility());
        assertEquals(0L, saveTime()); // within 30 m: no upload

        minutes(10); // update_location_time
        waitFor(() -> lastUpload().getData().getLocationTime().getTime() > hourAgo + 3500_000L);

        controller.pause().stop(); // now the service asks for a fix every 60 s
        moveTo(LAT + 0.001);
        minutes(1);
        waitFor(() -> "北京市东城区东长安街".equals(lastUpload().getData().getAddress()));
        assertEquals(LAT + 0.001, lastUpload().getData().getLatituide(), 1e-9);
        long uploaded = saveTime();

        moveTo(LAT + 0.002);
        minutes(1);
        assertEquals(LAT + 0.002, markerLat(activity), 1e-9);
        assertEquals(uploaded, saveTime()); // the last upload is under 60 s old

        controller.restart().resume(); // stops the asking
        moveTo(LAT + 0.003);
        minutes(2);
        assertEquals(LAT + 0.002, markerLat(activity), 1e-9);
        home(activity).findViewById(R.id.ivLocation).performClick(); // locates again
        idle();
        assertEquals(LAT + 0.003, markerLat(activity), 1e-9);
        controller.pause().stop().destroy();
    }

    @Test
    public void aDestroyedServiceAsksForNoMoreFixes() throws Exception {
        ServiceController<HbLocationService> service = Robolectric.buildService(HbLocationService.class).create();
        ILocationService binder = ILocationService.Stub.asInterface(service.get().onBind(new Intent()));
        int[] asked = {0};
        binder.registerCallback(new ILocationServiceCallback.Stub() {
            @Override
            public void requestLocation() {
                asked[0]++;
            }
        });
        binder.startRequest();
        minutes(1);
        service.destroy();
        minutes(2);
        assertEquals(1, asked[0]);
    }

    @Test
    public void withoutPermissionPromptsThenRequestsAndLocatesWhenGranted() {
        signIn(ME, "pw123456");
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        MainActivity activity = start(MainActivity.class);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限申请", shadowOf(prompt).getTitle().toString());

        press(prompt, BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        activity.onRequestPermissionsResult(request.requestCode, location, new int[2]); // both GRANTED
        waitFor(() -> !map(activity).getOverlays().isEmpty());
        assertEquals(LAT, markerLat(activity), 1e-9);
        waitFor(() -> lastUpload().success());
    }

    @Test
    public void noFixMarksTheCityFreeAndTheNextStartPrompts() {
        signIn(ME, "pw123456");
        moveTo(0);
        MainActivity first = start(MainActivity.class);
        assertTrue(map(first).getOverlays().isEmpty());
        assertFalse(FreeExpireHelp.isNeedPay());
        assertFalse(lastUpload().success());

        Dialog before = ShadowDialog.getLatestDialog();
        start(MainActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != before && prompt instanceof ShowAddFriendTipsDialog && prompt.isShowing());
    }
}
