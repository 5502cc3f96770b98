package com.drateza.loc.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateza.loc.ui.fragment.CareFragment;
import com.drateza.loc.ui.fragment.HbHomeFragment;
import com.drateza.loc.ui.fragment.HbMineFragment;

import java.util.HashMap;

/**
 * Pages of MainActivity: 0 the dashboard (CareFragment), 1 the map (HbHomeFragment), 2 the
 * account page (HbMineFragment).
 */
public class HbMainPageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();

    private int num;

    public HbMainPageAdapter(@NonNull FragmentManager fm, int num) {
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

        Fragment fragment = mFragmentHashMap.get(position);

        if (fragment == null) {

            switch (position) {
                case 0:
                    fragment = CareFragment.newInstance("", "");
                    break;
                case 1:
                    fragment = HbHomeFragment.newInstance("", "");
                    break;
                case 2:
                    fragment = HbMineFragment.newInstance("", "");
                    break;
            }

            mFragmentHashMap.put(position, fragment);
        }

        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
