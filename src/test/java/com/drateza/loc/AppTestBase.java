package com.drateza.loc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.net.net.HbHttpUtils;
import com.drateza.loc.net.net.common.HbCommonApiService;
import com.drateza.loc.net.net.common.dto.HbRegisterUserDto;
import com.drateza.loc.net.net.common.vo.HbLoginVO;
import com.drateza.loc.service.HbLocationService;
import com.drateza.loc.util.PublicUtil;
import com.drateza.loc.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import webcloud.WebCloudServer;

/**
 * Shared set-up of the tests: the backend replacement on the port of SERVER_URL, the host's part
 * (the location service binder, a location fix (HostGeocoder gives its address), a ringtone), signing in, and waiting for the
 * background calls and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static WebCloudServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = WebCloudServer.start(Uri.parse(PublicUtil.metadata("SERVER_URL")).getPort());
        }
        server.reset();
        Constants.agreeMsgList.clear();
        hostPart(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the device and the system give the app: a bound location service, a fix, a ringtone. */
    public static void hostPart(Application app) {
        HbLocationService service = Robolectric.setupService(HbLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HbLocationService.class), service.onBind(new Intent()));
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** Registers the user on the backend and caches the login as a successful log-in does. */
    protected HbLoginVO signIn(String userName, String password) {
        server.addUser(userName, password);
        HbLoginVO login = HbHttpUtils.getInstance().getService(HbCommonApiService.class)
                .login(new HbRegisterUserDto(userName, password)).getData();
        HbCacheUtils.setLoginData(login);
        HbCacheUtils.setUserNamePassword(userName, password);
        return login;
    }

    /** What accepting the first-start consent leaves behind: later starts, the map SDK initialised. */
    protected static void consented() {
        SPUtils.setParam("sp_is_first", false);
        HbMyApplication.appContext.initMap();
    }

    /** Epoch millis of noon plus hours on the day dayOffset days from today. */
    protected static long noonPlus(int dayOffset, int hours) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        day.set(Calendar.HOUR_OF_DAY, 12 + hours);
        return day.getTimeInMillis();
    }

    protected <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Runs the main looper until the condition holds, while the background calls go on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
