/*
 * Drives MainActivity and the friend screens against the test backend through the friend-request,
 * location-sharing and push flows, and also covers tab switching, the GPS dialog and the
 * invalid-token toast. The static helpers call the backend API directly as a chosen user through
 * as() to set up requests, answers and sharing. pushed turns backend notices into dialogs by
 * polling the push queue. Tests sign in before starting activities, and switchTo registers push
 * again after changing user, as MainActivity does on start.
 */
package com.drateza.loc;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.LocationManager;
import android.provider.Settings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drateza.loc.bean.HbJPushBean;
import com.drateza.loc.bean.eventbus.HbGetRequestAddFriendListEvent;
import com.drateza.loc.net.net.common.dto.HbFriendListDto;
import com.drateza.loc.net.net.common.dto.HbProcessRequestFriendDto;
import com.drateza.loc.net.net.common.dto.HbRequestFriendDto;
import com.drateza.loc.net.net.common.dto.SetSharingLocationDto;
import com.drateza.loc.net.net.common.vo.HbUserVO;
import com.drateza.loc.ui.activity.friends.HbFriendActivity;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.friends.MessageActivity;
import com.google.gson.Gson;
import com.gta.utils.thirdParty.jPush.JpushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MainActivityTest extends AppTestBase {
    /**
     * Tests add C and D with server.addUser where they need them, while ME and A are used without
     * it.
     */
    private static final String ME = "13800000000", A = "13900000001", C = "13900000002", D = "13900000003";

    /**
     * Sends the request as the sender and fails the test unless the backend reports success.
     */
    private static void request(String from, String to) {
        assertTrue(api().requestFriend(as(from, new HbRequestFriendDto().setOtherUserName(to))).success());
    }

    /** The user answers the one request pending for them. */
    private static void answer(String user, boolean accept) {
        // Takes the first entry of the user's pending list, so with several requests pending it
        // answers whichever one the backend lists first.
        long id = api().getRequestAddList(as(user, new HbFriendListDto())).getData().getContent().get(0).getId();
        assertTrue(api().processRequest(as(user, new HbProcessRequestFriendDto().setRequestId(id).setAccept(accept))).success());
    }

    /**
     * Always acts as A, and the reply is not checked.
     */
    private static void share(boolean on) {
        api().setShareMyLocation(as(A, new SetSharingLocationDto(on)));
    }

    /**
     * Called without as(), so it lists the friends of whoever is signed in at the moment.
     */
    private static List<HbUserVO> myFriends() {
        return api().friendList(new HbFriendListDto()).getData().getContent();
    }

    /** Polls the push queue until a notice with the text shows. */
    private static Dialog pushed(String text) {
        // Each round pulls queued pushes, runs the main looper so the resulting dialog gets shown,
        // and then looks for it. waitFor repeats this until the dialog is found.
        waitFor(() -> {
            JpushManager.getInstance().fetch();
            idle();
            return dialogWith(text) != null;
        });
        // Looked up again after waiting because the lambda cannot hand back the dialog it found.
        return dialogWith(text);
    }

    /** The same device signed in as another user, as MainActivity registers it for push. */
    private void switchTo(String user) {
        signIn(user, "pw");
        HbPhoneLocationJpushManager.registerJpushManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pendingRequestsShowOneDialogAtATime() {
        server.addUser(C, "pw");
        signIn(ME, "pw");
        request(A, ME);
        request(C, ME);
        start(MainActivity.class);
        // Requests show one dialog at a time, in order: while A's dialog is up, C's has not been
        // opened.
        Dialog first = awaitDialog(A + "\t请求添加您为好友");
        assertNull(dialogWith(C + "\t"));
        press(first, BUTTON_POSITIVE);
        // Answering A brings up C's dialog at once, so dialogWith finds it without waiting.
        press(dialogWith(C + "\t请求添加您为好友"), BUTTON_NEGATIVE);
        // The accept and the reject reach the backend asynchronously, so the test waits until ME
        // has exactly one friend and no pending requests.
        waitFor(() -> myFriends().size() == 1 && api().getRequestAddList(new HbFriendListDto()).getData().getContent().isEmpty());
        assertEquals(A, myFriends().get(0).getUserName());
    }

    @Test
    public void requestListPagesToTheLastPageAndSkipsAnsweredUsers() {
        signIn(ME, "pw");
        for (int i = 10; i <= 30; i++) { // 21 requests: two pages
            request("139000010" + i, ME);
        }
        start(MainActivity.class);
        // Rejecting each dialog in order walks through both pages, so the last dialogs come from
        // the second page.
        for (int i = 10; i <= 30; i++) {
            press(awaitDialog("139000010" + i + "\t"), BUTTON_NEGATIVE);
        }
        List<HbJPushBean> more = new ArrayList<>();
        // C appears twice and 13900001010 was already answered above, so these entries exercise
        // the skipping of duplicates and of answered users. The ids count up with the list size:
        // 100, 101, 102, 103.
        for (String user : new String[]{C, C, "13900001010", D}) {
            more.add(new Gson().fromJson("{\"id\":" + (100 + more.size()) + ",\"userName\":\"" + user + "\"}", HbJPushBean.class));
        }
        // Posted straight to EventBus as if a fetched page had arrived, with a total page count of
        // one.
        EventBus.getDefault().post(new HbGetRequestAddFriendListEvent().setjPushBeanList(more).setTotalPage(1));
        // Only one dialog shows for C, and accepting it leads to D, passing over the second C and
        // the answered user.
        press(awaitDialog(C + "\t"), BUTTON_POSITIVE);
        assertNotNull(dialogWith(D + "\t"));
    }

    @Test
    public void pushedRequestsAndResultsReachTheScreenInFront() {
        server.addUser(C, "pw");
        server.addUser(D, "pw");
        signIn(ME, "pw");
        start(MainActivity.class);
        // The request is made after MainActivity has started, so it can reach the screen only
        // through push.
        request(A, ME);
        press(pushed(A + "请求添加您为好友"), BUTTON_POSITIVE);
        waitFor(() -> myFriends().size() == 1);

        // Two outgoing requests from ME, still unanswered while both lists load.
        request(ME, C);
        request(ME, D);
        RecyclerView friends = start(HbFriendActivity.class).findViewById(R.id.recycler);
        RecyclerView messages = start(MessageActivity.class).findViewById(R.id.recycler);
        // Both lists start with one item each before any answer comes in.
        waitFor(() -> friends.getAdapter().getItemCount() == 1 && messages.getAdapter().getItemCount() == 1);
        // C's acceptance produces a result notice, and both lists then grow to two items.
        answer(C, true);
        pushed(C + "通过了您的好友请求");
        waitFor(() -> friends.getAdapter().getItemCount() == 2 && messages.getAdapter().getItemCount() == 2);
        // D's refusal only produces its notice; the lists are not checked again.
        answer(D, false);
        pushed(D + "拒绝您的好友请求");
    }

    @Test
    public void vivoTapAsksTheFriendAndTheReplyReachesTheAsker() {
        // Sets the APP_MARKET metadata that this test relies on for the ask-first behaviour when a
        // friend is tapped.
        metaData("APP_MARKET", "vivo_market");
        // A stops sharing before ME signs in, so the first tap on A shows the sharing-off dialog
        // and not a request prompt.
        share(false);
        signIn(ME, "pw");
        server.makeFriends(ME, A);
        start(MainActivity.class);
        HbFriendActivity activity = start(HbFriendActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        awaitDialog("对方已关闭定位和运动轨迹分享");

        // With sharing back on, each round sends a view request and switches the device to A to
        // answer it by push. It then switches back to receive the reply. After an agreement it
        // also checks that tapping A opens HbLocationActivity for A.
        share(true);
        for (boolean agree : new boolean[]{true, false}) {
            list.getChildAt(0).performClick();
            press(awaitDialog("是否立刻发送查看位置请求"), BUTTON_POSITIVE);
            switchTo(A);
            press(pushed("您的好友" + ME + "请求查看您的位置信息"), agree ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
            switchTo(ME);
            pushed("您的好友" + A + (agree ? "同意了" : "拒绝了") + "您的查看位置申请");
            if (agree) {
                list.getChildAt(0).performClick();
                waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
                assertEquals(A, shadowOf(activity).getNextStartedActivity().getStringExtra(HbLocationActivity.EXTRA_BEAN));
            }
        }
        // Once both replies have been handled, nothing is left in Constants.agreeMsgList.
        assertTrue(Constants.agreeMsgList.isEmpty());
    }

    @Test
    public void answerWithCode900ShowsTheTokenToast() {
        signIn("13800000001", "abc123");
        server.reset(); // the backend no longer knows the cached token: its calls answer 900
        start(MainActivity.class);
        waitForDelayed(() -> ShadowToast.showedToast("登录失效，请退出重新登录！"));
    }

    @Test
    public void tabsSwitchPagesGpsDialogOnResumeAndBackGoesToBackground() {
        signIn("13800000001", "abc123");
        // Built with a controller instead of start so the test can pause, resume and destroy it
        // itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            // Tabs and expected fragments pair by index: the map tab shows HbHomeFragment, mine
            // shows HbMineFragment and home shows CareFragment.
            int[] tabs = {R.id.map, R.id.mine, R.id.home};
            String[] pages = {"HbHomeFragment", "HbMineFragment", "CareFragment"};
            for (int i = 0; i < tabs.length; i++) {
                activity.findViewById(tabs[i]).performClick();
                idle();
                int current = ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem();
                // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<item id>, so
                // the fragment for the current item can be looked up by that tag.
                assertEquals(pages[i], activity.getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + R.id.mViewPager + ":" + current).getClass().getSimpleName());
            }

            // A provider is on: no GPS dialog. Both off: the next resume asks to open the settings.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
            locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            // Pausing and then resuming runs the provider check that happens on resume again.
            controller.pause().resume();
            AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(gps.isShowing());
            // The positive button opens the system location-source settings.
            press(gps, BUTTON_POSITIVE);
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

            // Back does not finish the activity. It shows a toast and moves the task to the back.
            activity.onBackPressed();
            assertEquals("后台运行", ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(activity).isTaskMovedToBack());
            assertFalse(activity.isFinishing());
            waitForBackgroundCalls();
        } finally {
            // Torn down in finally so the activity is destroyed even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }
}
