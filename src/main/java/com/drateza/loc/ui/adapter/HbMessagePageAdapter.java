/*
 * Supplies the fragments for a two-page pager: friend activity at position 0 and messages at
 * position 1. Each fragment is made on first request and cached in a map by position, so later
 * getItem calls for that position return the same instance. The page count comes from the
 * constructor.
 */
package com.drateza.loc.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drateza.loc.ui.fragment.HbFriendDynamicFragment;
import com.drateza.loc.ui.fragment.HbMessageFragment;

import java.util.HashMap;

public class HbMessagePageAdapter extends FragmentPagerAdapter {

    /**
     * Position-to-fragment cache kept for the life of the adapter.
     */
    private HashMap<Integer,Fragment> mFragmentHashMap = new HashMap<>();

    /**
     * The count reported to the pager. Only positions 0 and 1 are mapped to fragments.
     */
    private int num;

    public HbMessagePageAdapter(@NonNull FragmentManager fm, int num) {
        super(fm);

        this.num = num;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return num;
    }

    private Fragment createFragment(int position) {

        // Checks the cache first, so a position only gets a new fragment the first time it is
        // requested.
        Fragment fragment = mFragmentHashMap.get(position);

        if(fragment == null){

            switch (position){
                case 0:
                   fragment = HbFriendDynamicFragment.newInstance("","");
                    break;
                case 1:
                    fragment = HbMessageFragment.newInstance("","");
                    break;
            }

            mFragmentHashMap.put(position,fragment);
        }

        return fragment;
    }
}
