/*
 * Backs a pager with a list of titled fragments that is copied once when the adapter is built;
 * each position's fragment and title come from the same pair, so every tab stays matched to its
 * page.
 */
package com.sytatia.shell3.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;

import com.tellenix.contract.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicLibPagerAdapter extends FragmentCachePagerAdapter {
    private final ArrayList<Pair<CharSequence, Fragment>> pages = new ArrayList<>();

    public TopicLibPagerAdapter(FragmentManager fm, List<Pair<CharSequence, Fragment>> pages) {
        super(fm);
        // A null or empty list leaves the adapter with zero pages, so getCount returns 0.
        if (!CommonUtil.isEmpty(pages)) {
            this.pages.clear();
            this.pages.addAll(pages);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).second;
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).first;
    }
}
