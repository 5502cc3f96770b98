/*
 * Base for Robolectric tests of the app. The local backend starts once, is reset before each test
 * together with the host's part, and every activity a test started is destroyed afterwards.
 * Helpers sign a user in, start activities, run the main looper while background threads work, and
 * find, tap and pull views and dialogs. Posted work only runs when the main looper is idled, so
 * tests call idle or waitFor after any action whose effect is posted.
 */
package com.drateza.loc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.RuntimeEnvironment;

import com.drateza.loc.net.net.HbBaseDto;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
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
    /**
     * Static, so one server lasts across test classes in the process; reset clears its state
     * between tests instead of restarting it.
     */
    protected static WebCloudServer server;
    /**
     * JUnit makes a new instance per test method, so this list starts empty for each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        // The field stays set once created, so a test that stops the server must call startServer
        // itself to bring it back.
        if (server == null) {
            startServer();
        }
        server.reset();
        // agreeMsgList is static app state and would otherwise carry over from the previous test.
        Constants.agreeMsgList.clear();
        hostPart(RuntimeEnvironment.getApplication());
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                // Only activities not yet destroyed are taken down, so one already ended by
                // closeFinished is not destroyed twice.
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does the system's part for each finished activity: pauses, stops and destroys it. */
    protected void closeFinished() {
        for (ActivityController<?> controller : controllers) {
            // Activities that are still running are left alone, so this can be called after any
            // step that may have finished one.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    /** Destroys the fragment's view and builds it again, as a pager or a return from the back stack does. */
    protected static View recreateView(Fragment fragment) {
        FragmentManager fragments = fragment.getParentFragmentManager();
        // Each commitNow runs synchronously, so the view is torn down and rebuilt before
        // requireView, which throws when there is no view.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        return fragment.requireView();
    }

    /** Starts the backend replacement on the port of SERVER_URL (again, after a test stopped it). */
    protected static void startServer() throws IOException {
        server = WebCloudServer.start(Uri.parse(PublicUtil.metadata("SERVER_URL")).getPort());
    }

    /** What the device and the system give the app: a bound location service, a fix, a ringtone. */
    public static void hostPart(Application app) {
        HbLocationService service = Robolectric.setupService(HbLocationService.class);
        // Binding to HbLocationService hands out the binder of the service built here, so the app
        // talks to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HbLocationService.class), service.onBind(new Intent()));
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix has a fixed position and the current time as its timestamp.
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        // Permissions are granted and the GPS provider enabled, so a location request made with
        // them finds an enabled provider with this last location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Media info for the default ringtone lets a MediaPlayer use it as a data source; it
        // reports a length of 30000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /**
     * Registers the user on the backend and caches the login as a successful log-in does, on a
     * later start: consent was given, so the map SDK is initialised as HbMyApplication does then.
     */
    protected HbLoginVO signIn(String userName, String password) {
        // The order matters: the first-start flag is cleared before initMap, and the user exists
        // on the server before login is called.
        SPUtils.setParam("sp_is_first", false);
        HbMyApplication.appContext.initMap();
        server.addUser(userName, password);
        // The login call goes through the app's own API service, and its data is cached as a real
        // log-in is, so screens started afterwards see a signed-in user.
        HbLoginVO login = api().login(new HbRegisterUserDto(userName, password)).getData();
        HbCacheUtils.setLoginData(login);
        HbCacheUtils.setUserNamePassword(userName, password);
        return login;
    }

    /** Epoch millis of noon plus hours on the day dayOffset days from today. */
    protected static long noonPlus(int dayOffset, int hours) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        // Calendar is lenient, so 12 + hours outside 0 to 23 rolls into another day: noonPlus(0,
        // 13) is 01 o'clock tomorrow.
        day.set(Calendar.HOUR_OF_DAY, 12 + hours);
        return day.getTimeInMillis();
    }

    protected <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible; the controller is
        // recorded so the activity is destroyed after the test.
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
        // The limit is eight seconds of real time, not looper time; the sleeps let background
        // threads make progress between idles.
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

    /** Like waitFor, but also moves the main looper's clock on, for what the app sends delayed. */
    public static void waitForDelayed(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the looper clock 100 ms, so delayed messages come due after enough
            // polls; over the whole wait the clock can move far more than real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Runs the main looper until no HbAppExecutors call has been running for a few checks, for
     * calls that show nothing when they end (or that must end before the screen goes).
     */
    public static void waitForBackgroundCalls() {
        int[] quiet = {0};
        // A poll is quiet when no hb-network-io thread is in anything but a timed wait. Three
        // quiet polls in a row end the wait. A busy poll resets the count to 0, and the
        // assignment's 0 > 0 is false, so waiting goes on.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread ->
                thread.getName().equals("hb-network-io") && thread.getState() != Thread.State.TIMED_WAITING)
                ? ++quiet[0] >= 3 : (quiet[0] = 0) > 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's API service; a call as another user sets that user's token on the dto. */
    protected static HbCommonApiService api() {
        return HbHttpUtils.getInstance().getService(HbCommonApiService.class);
    }

    /** The dto with a token of user (registered on the backend with password pw), for a call as that user. */
    protected static <D extends HbBaseDto> D as(String user, D dto) {
        dto.token = server.addUser(user, "pw");
        return dto;
    }

    /** Clicks the activity's view with the id and returns the activity it started, or null. */
    protected static Intent tap(Activity activity, int id) {
        // performClick runs the listener at once, and idle lets its posted work run before the
        // started intent is read.
        activity.findViewById(id).performClick();
        idle();
        // getNextStartedActivity also removes the intent from the queue, so a second call returns
        // the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A finger pull on a refresh layout (around R.id.recycler): down to refresh, up (at the list's
     * end) to load more. Returns whether the list followed the finger.
     */
    protected static boolean pull(View layout, boolean down) {
        // Three y positions serve four events, because Math.min(i, 2) gives the last move and the
        // up the same y: pulling down gives 10, 40, 400, 400.
        float[] ys = down ? new float[]{10, 40, 400} : new float[]{400, 370, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        boolean moved = false;
        for (int i = 0; i < actions.length; i++) {
            // Translation is sampled before each event, so a move caused by the down or the moves
            // counts, while a change made by the final up is not seen.
            moved |= layout.findViewById(R.id.recycler).getTranslationY() != 0;
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], 50, ys[Math.min(i, 2)], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        return moved;
    }

    /** The latest showing dialog with a text containing part, or null. */
    protected static Dialog dialogWith(String part) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest shown dialog first, so the latest match wins over older dialogs with the same
        // text.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && !views(dialog.getWindow().getDecorView(), TextView.class, part).isEmpty()) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits until a dialog with a text containing part shows, and returns it. */
    protected static Dialog awaitDialog(String part) {
        waitFor(() -> dialogWith(part) != null);
        return dialogWith(part);
    }

    /** Presses a button (DialogInterface.BUTTON_...) of a framework or AppCompat alert dialog. */
    protected static void press(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        idle();
    }

    /** The views of a type under root, in order; with part, only TextViews whose text contains it. */
    protected static <V extends View> List<V> views(View root, Class<V> type, String part) {
        List<V> found = new ArrayList<>();
        // With part given, a matching root is cast to TextView, so part must only be used with
        // TextView types.
        if (type.isInstance(root) && (part == null || ((TextView) root).getText().toString().contains(part))) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type, part));
            }
        }
        return found;
    }

    /** Changes a manifest meta-data value (PublicUtil reads them on each call). */
    protected static void metaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // The package info is changed in place, so later meta-data reads in the same process see
        // the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }
}
