/*
 * Keeps a position-indexed record of the fragments this FragmentStatePagerAdapter currently has
 * instantiated, so callers can reach the live fragment for a page; subclasses still supply getItem
 * and getCount.
 */
package com.sytatia.shell3.topic.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentCachePagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentCachePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Recorded after the superclass creates or restores the fragment and removed in
        // destroyItem, so getFragment returns null for pages that are destroyed or were never
        // shown.
        fragments.put(position, ((Fragment) item));
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Nullable
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public SparseArray<Fragment> getFragmentCache() {
        return fragments;
    }
}
