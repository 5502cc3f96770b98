/*
 * Builds the main screen's pages for a ViewPager. getCount reports the number given by the caller,
 * and getItem builds the fragment for a position. The page change listener methods are empty, so
 * registering this as a listener has no effect.
 */
package com.drateza.loc.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drateza.loc.ui.fragment.CareFragment;
import com.drateza.loc.ui.fragment.HbHomeFragment;
import com.drateza.loc.ui.fragment.HbMineFragment;

/**
 * Pages of MainActivity: 0 the dashboard (CareFragment), 1 the map (HbHomeFragment), 2 the
 * account page (HbMineFragment).
 */
public class HbMainPageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Page count given by the caller. getItem maps positions 0, 1 and 2, and any higher position
     * also gets HbMineFragment.
     */
    private int num;

    public HbMainPageAdapter(@NonNull FragmentManager fm, int num) {
        super(fm);

        this.num = num;
    }

    /**
     * Called only for a page the FragmentManager does not hold yet.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps each fragment once created and reattaches it later, so each
        // position is built at most once while the FragmentManager holds it.
        switch (position) {
            case 0:
                return CareFragment.newInstance("", "");
            case 1:
                return HbHomeFragment.newInstance("", "");
            // Every position other than 0 and 1 falls here. With num set to 4, for example, pages
            // 2 and 3 both show the account page.
            default:
                return HbMineFragment.newInstance("", "");
        }
    }

    @Override
    public int getCount() {
        return num;
    }

    /**
     * Empty, like the next two listener methods.
     */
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
