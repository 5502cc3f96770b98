package com.drateza.loc.ui.fragment;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.net.net.common.dto.HbFriendListDto;
import com.drateza.loc.ui.activity.friends.HbFriendActivity;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HbFriendFragmentTest extends AppTestBase {
    public static final String ME = "13800000000";

    public static String friend(int i) {
        return String.format("139%08d", i);
    }

    public static void addFriends(int from, int to) {
        for (int i = from; i < to; i++) {
            server.addUser(friend(i), "pw");
            server.makeFriends(ME, friend(i));
        }
    }

    /** The EditTexts of the latest dialog. */
    static List<EditText> fields() {
        return views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null);
    }

    /**
     * Pages 21 friends on a list screen: the empty views, 20 after a refresh, 21 after
     * loading more, then no more to load.
     */
    public static RecyclerView pages(Activity activity, View... empty) {
        View layout = activity.findViewById(R.id.swipeToLoadLayout);
        RecyclerView list = activity.findViewById(R.id.recycler);
        for (View view : empty) {
            waitFor(() -> view.getVisibility() == View.VISIBLE);
        }
        addFriends(0, 21);
        assertTrue(pull(layout, true));
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        for (View view : empty) {
            assertEquals(View.GONE, view.getVisibility());
        }
        list.scrollToPosition(19);
        idle();
        assertTrue(pull(layout, false));
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        idle();
        assertFalse(pull(layout, false));
        return list;
    }

    @Test
    public void opensFromTheMapPageAndPages() {
        signIn(ME, "pw");
        Intent fromMap = tap(start(MainActivity.class), R.id.rl_friend);
        assertEquals(HbFriendActivity.class.getName(), fromMap.getComponent().getClassName());
        HbFriendActivity activity = start(HbFriendActivity.class, fromMap);
        pages(activity, activity.findViewById(R.id.rl_empty_data));
    }

    @Test
    public void tapOpensLocationAndLongPressEditsRemark() {
        signIn(ME, "pw");
        addFriends(0, 1);
        HbFriendActivity activity = start(HbFriendActivity.class);
        recreateView(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals(friend(0), shadowOf(activity).getNextStartedActivity().getStringExtra(HbLocationActivity.EXTRA_BEAN));

        list.getChildAt(0).performLongClick();
        idle();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null).get(0).performItemClick(null, 0, 0);
        idle();
        fields().get(0).setText("老王");
        press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
        TextView name = list.getChildAt(0).findViewById(R.id.tvName);
        waitFor(() -> "老王".equals(name.getText().toString()));
    }

    @Test
    public void addIsGatedAndToastsTheAnswer() {
        signIn(ME, "pw");
        server.addUser(friend(1), "pw");
        HbFriendActivity activity = start(HbFriendActivity.class);
        assertEquals(HbPayActivity.class.getName(), tap(activity, R.id.llAdd).getComponent().getClassName());

        server.setConfig("show_add_friend", "true");
        signIn(ME, "pw");
        for (String phone : new String[]{"13700000000", friend(1)}) {
            activity.findViewById(R.id.llAdd).performClick();
            press(dialogWith("定位为会员功能"), BUTTON_POSITIVE);
            fields().get(0).setText(phone);
            fields().get(1).setText("小李");
            press(ShadowDialog.getLatestDialog(), BUTTON_POSITIVE);
            String answer = phone.equals(friend(1)) ? "发送请求成功，请稍后刷新好友列表" : "对方还未安装或注册本软件";
            waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(ME, api().getRequestAddList(as(friend(1), new HbFriendListDto())).getData().getContent().get(0).getUserName());
    }
}
