/*
 * Pager over a list of title and fragment pairs copied once at construction, with live-fragment
 * caching inherited from the base class.
 */
package com.tellenix.ui.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;

import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends CachedFragmentPagerAdapter {

    private final ArrayList<Pair<CharSequence, Fragment>> pages = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager manager, List<Pair<CharSequence, Fragment>>
            pages) {
        super(manager);

        // An empty list leaves no pages, so getCount returns zero; because the pairs are copied,
        // later changes to the caller's list are not seen.
        if (!ListUtils.isEmpty(pages)) {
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
