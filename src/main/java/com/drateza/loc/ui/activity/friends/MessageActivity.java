/*
 * Shows the message notifications screen: a back button and title above an HbMessageFragment,
 * created with two empty arguments, placed in the fragment container.
 */
package com.drateza.loc.ui.activity.friends;

import android.view.View;

import com.drateza.loc.R;
import com.drateza.loc.ui.base.HbBaseActivity;
import com.drateza.loc.ui.fragment.HbMessageFragment;

public class MessageActivity extends HbBaseActivity implements View.OnClickListener {

    @Override
    protected void initView() {
        showBack();
        updataToolbarBac();
        setTitle("消息通知");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, HbMessageFragment.newInstance("", ""))
                .commitAllowingStateLoss();
    }

    @Override
    protected int layoutId() {
        return R.layout.hb_activity_friend;
    }
}
