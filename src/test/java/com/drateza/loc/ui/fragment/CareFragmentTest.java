package com.drateza.loc.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.ui.activity.InterfaceManager.HbLocationInterface;
import com.drateza.loc.ui.activity.friends.HbAddFriendActivity;
import com.drateza.loc.ui.activity.friends.HbLocationActivity;
import com.drateza.loc.ui.activity.friends.MessageActivity;
import com.drateza.loc.ui.activity.setting.HbPayActivity;

import org.junit.Test;

public class CareFragmentTest extends AppTestBase {
    private static final String ME = "13800000001";

    @Test
    public void dashboardFollowsTheEventsAndOpensItsEntries() {
        signIn(ME, "pw123456");
        MainActivity activity = start(MainActivity.class);
        TextView mine = activity.findViewById(R.id.tv_mine_location);
        TextView other = activity.findViewById(R.id.tv_other_location);
        TextView address = activity.findViewById(R.id.tv_address);
        waitFor(() -> "会员查定位".equals(mine.getText().toString()));
        assertEquals("免费试用", other.getText().toString());
        assertEquals("北京市东城区东长安街", address.getText().toString());

        Intent sample = tap(activity, R.id.ll_view_other);
        assertEquals(HbLocationActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals("13000000000", sample.getStringExtra(HbLocationActivity.EXTRA_BEAN));
        assertEquals(HbPayActivity.class.getName(), tap(activity, R.id.ll_view_mine).getComponent().getClassName());
        assertEquals(HbAddFriendActivity.class.getName(), tap(activity, R.id.tv_add_friend).getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), tap(activity, R.id.ic_message).getComponent().getClassName());

        server.setCityFree("北京市北京市", true);
        HbLocationInterface.isCityFree("北京市北京市");
        waitFor(() -> "查定位".equals(mine.getText().toString()));
        assertEquals("查定位", other.getText().toString());
        Intent own = tap(activity, R.id.ll_view_mine);
        assertEquals(HbLocationActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(ME, own.getStringExtra(HbLocationActivity.EXTRA_BEAN));
    }
}
