/*
 * Electronic fence screen. It sets the layout, a back arrow and the title, and has no other
 * behavior.
 */
package com.drateza.loc.ui.activity.friends;

import com.drateza.loc.R;
import com.drateza.loc.ui.base.HbBaseActivity;

/**
 * Electronic fence screen: only the toolbar with a back arrow and its title.
 */
public class HbFenceActivity extends HbBaseActivity {

    @Override
    protected void initView() {
        showBack();
        setTitle("电子围栏");
    }

    @Override
    protected int layoutId() {
        return R.layout.hb_activity_fence;
    }
}
