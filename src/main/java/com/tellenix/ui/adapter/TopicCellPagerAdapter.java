/*
 * Pages through a fixed number of topic cells, with the count set at construction; each page is a
 * fragment made by TopicCellFragment.newInstance from its position.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tellenix.ui.adapter.base.CachedFragmentPagerAdapter;
import com.tellenix.ui.fragment.TopicCellFragment;

public class TopicCellPagerAdapter extends CachedFragmentPagerAdapter {
    private final int count;

    public TopicCellPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    /**
     * Builds a new fragment on every call, and the position is its only input.
     */
    @Override public Fragment getItem(int position) {
        return TopicCellFragment.newInstance(position);
    }

    @Override public int getCount() {
        return count;
    }
}
