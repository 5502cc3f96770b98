package com.drateza.loc.ui.fragment;

import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.ME;
import static com.drateza.loc.ui.fragment.HbFriendFragmentTest.friend;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateza.loc.AppTestBase;
import com.drateza.loc.MainActivity;
import com.drateza.loc.R;
import com.drateza.loc.ui.activity.friends.MessageActivity;

import org.junit.Test;

public class HbMessageFragmentTest extends AppTestBase {
    @Test
    public void messagesOpenFromTheDashboardAndPage() {
        signIn(ME, "pw");
        MainActivity main = start(MainActivity.class);
        MessageActivity activity = start(MessageActivity.class, tap(main, R.id.ic_message));
        View empty = activity.findViewById(R.id.rl_empty_data);
        RecyclerView list = HbFriendFragmentTest.pages(activity, empty, empty.findViewById(R.id.tv_prompt));
        TextView last = list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.tv_prompt);
        assertEquals(friend(20) + " 于 刚刚 与您成为好友", last.getText().toString());
    }
}
