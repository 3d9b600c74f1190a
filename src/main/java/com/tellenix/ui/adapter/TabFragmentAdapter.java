/*
 * Pager adapter built from pairs of tab title and fragment; it only forwards them to
 * FragmentListPagerAdapter and adds no behaviour.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;

import com.tellenix.ui.adapter.base.FragmentListPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentListPagerAdapter{


    public TabFragmentAdapter(FragmentManager fm, List<Pair<CharSequence, Fragment>> titlePairs) {
        super(fm, titlePairs);
    }
}
