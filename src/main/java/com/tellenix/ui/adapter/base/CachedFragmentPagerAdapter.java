/*
 * Lets callers reach the live fragment at a pager position. instantiateItem records each fragment
 * the state pager creates or restores, and destroyItem drops it, so the cache holds only the pages
 * the pager currently keeps.
 */
package com.tellenix.ui.adapter.base;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tellenix.util.LogUtil;

public abstract class CachedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();


    public CachedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
        LogUtil.debug(CachedFragmentPagerAdapter.class, "SparesArray size" + fragments.size());
    }

    /**
     * Returns null for a position not yet instantiated or already destroyed.
     */
    @Nullable
    public Fragment getCachedFragment(int position) {
        return this.fragments.get(position);
    }

    /**
     * Returns the live map itself, so changes made by callers alter the cache.
     */
    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

}
