/*
 * Supplies two pages: position 0 returns a new daily test fragment, and any other position returns
 * a new history fragment.
 */
package com.tellenix.func.testpaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tellenix.ui.adapter.LazyFragmentPagerAdapter;

class TestPaperPagerAdapter extends LazyFragmentPagerAdapter {
    /**
     * Fixed at two, matching the two cases getItem handles.
     */
    private int pageCount = 2;

    TestPaperPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? TestPaperDailyFragment.newInstance() : TestPaperDailyHistoryFragment.newInstance();
    }
}
