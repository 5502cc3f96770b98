/*
 * Friend list screen that only sets up the toolbar and puts an HbFriendFragment into
 * fragment_container, which does the rest.
 */
package com.drateza.loc.ui.activity.friends;

import com.drateza.loc.R;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.ui.fragment.HbFriendFragment;

/**
 * Shell screen for the friend list; HbFriendFragment fills fragment_container.
 */
public class HbFriendActivity extends HbBaseActivity {

    @Override
    protected void initView() {
        showBack();
        updataToolbarBac();
        setTitle("我的好友");
        // replace removes any fragment already in the container before adding the new one.
        // commitAllowingStateLoss does not throw when the activity's state is already saved, but
        // the change can then be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HbFriendFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected int layoutId() {
        return R.layout.hb_activity_friend;
    }
}
