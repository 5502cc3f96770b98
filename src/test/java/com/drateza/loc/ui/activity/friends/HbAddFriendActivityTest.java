/*
 * Exercises adding a friend by phone number. Input checks refuse bad numbers with a toast, and a
 * valid number first leads to HbPayActivity. Once the show_add_friend config is on and the user
 * signs in again, a member-feature dialog appears. Confirming it shows a not-installed notice for
 * a number the backend does not know, or sends the request for a known user and finishes the
 * screen.
 */
package com.drateza.loc.ui.activity.friends;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.ME;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.friend;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.net.net.common.dto.HbFriendListDto;
import com.drateza.loc.ui.activity.setting.HbPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HbAddFriendActivityTest extends AppTestBase {
    @Test
    public void refusesBadNumbersAndSendsBehindTheGates() {
        server.addUser(friend(1), "pw");
        signIn(ME, "pw");
        HbAddFriendActivity activity = start(HbAddFriendActivity.class);
        EditText phone = activity.findViewById(R.id.etPhone);
        View add = activity.findViewById(R.id.btAdd);
        // Each pair is an input and its expected toast: empty, too short, and the user's own
        // number.
        String[][] refused = {{"", "请输入朋友手机号码"}, {"1380000", "请输入正确的手机号码"}, {ME, "不能添加自己为好友"}};
        for (String[] c : refused) {
            phone.setText(c[0]);
            add.performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        phone.setText(friend(1));
        // Before the config change, a valid number opens HbPayActivity instead of sending
        // anything.
        assertEquals(HbPayActivity.class.getName(), tap(activity, R.id.btAdd).getComponent().getClassName());

        server.setConfig("show_add_friend", "true");
        signIn(ME, "pw");
        View notInstalled = activity.findViewById(R.id.tvNotInstall);
        // A number the backend does not know reveals the not-installed notice after the dialog is
        // confirmed.
        phone.setText("13700000000");
        add.performClick();
        press(dialogWith("定位为会员功能"), BUTTON_POSITIVE);
        waitFor(() -> notInstalled.getVisibility() == View.VISIBLE);
        phone.setText(friend(1));
        add.performClick();
        press(dialogWith("定位为会员功能"), BUTTON_POSITIVE);
        // A known number finishes the screen, and the backend then lists ME as the first pending
        // request for that friend.
        waitFor(activity::isFinishing);
        assertEquals("发送请求成功，请稍后刷新好友列表", ShadowToast.getTextOfLatestToast());
        assertEquals(ME, api().getRequestAddList(as(friend(1), new HbFriendListDto())).getData().getContent().get(0).getUserName());
    }
}
