package com.drateza.loc.ui.fragment;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.ME;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.fields;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.friend;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.ui.activity.friends.HbAddFriendActivity;
import com.drateza.loc.ui.activity.friends.HbAddressActivity;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HbHomeFragmentTest extends AppTestBase {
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
}
