/*
 * Checks that the message pager's two pages hold the follow list and the message list. With two
 * friends added and one of them followed and renamed, page 0 shows one row with that remark and
 * online status, and page 1 shows two rows. The adapter is hosted in a bare activity's ViewPager
 * so its fragments get real views. Recreating each fragment's view must load the same rows again.
 */
package com.drateza.loc.ui.adapter;

import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.ME;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.addFriends;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.friend;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.R;
import com.drateza.loc.net.net.common.dto.HbUpdateFriendRemarkDto;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HbMessagePageAdapterTest extends AppTestBase {
    @Test
    public void pagesAreTheFollowListAndTheMessages() {
        signIn(ME, "pw");
        addFriends(0, 2);
        // Following friend 1 and giving it a remark makes it the only follow row, shown under that
        // remark.
        api().followFriend(new HbUpdateFriendRemarkDto(friend(1), null));
        api().updataFriendRemark(new HbUpdateFriendRemarkDto(friend(1), "小二"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // A ViewPager needs an id before fragment pages can be attached to it.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        HbMessagePageAdapter adapter = new HbMessagePageAdapter(host.getSupportFragmentManager(), 2);
        pager.setAdapter(adapter);
        // Idling lets the pager create the fragments and their views before requireView is called.
        idle();
        RecyclerView follows = adapter.getItem(0).requireView().findViewById(R.id.recycler);
        RecyclerView messages = adapter.getItem(1).requireView().findViewById(R.id.recycler);
        waitFor(() -> follows.getChildCount() == 1 && messages.getChildCount() == 2);
        View row = follows.getChildAt(0);
        assertEquals("小二", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("刚刚上线", ((TextView) row.findViewById(R.id.tvPhone)).getText().toString());
        // Each fragment's view is rebuilt, and the new lists must refill without further help from
        // the test.
        RecyclerView followsAgain = recreateView(adapter.getItem(0)).findViewById(R.id.recycler);
        RecyclerView messagesAgain = recreateView(adapter.getItem(1)).findViewById(R.id.recycler);
        waitFor(() -> followsAgain.getChildCount() == 1 && messagesAgain.getChildCount() == 2);
    }
}
