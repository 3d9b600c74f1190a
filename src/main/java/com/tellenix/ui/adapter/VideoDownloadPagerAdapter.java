/*
 * Supplies a two-tab pager of downloaded and downloading videos, where each tab is a pair of a
 * title string resource id and a fragment created once when the adapter is built. getItem,
 * getCount and getPageTitle all index the same list, so its order is the tab order.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.ui.fragment.VideoDownloadedFragment;
import com.tellenix.ui.fragment.VideoDownloadingFragment;
import com.sytatia.escode.R;

import java.util.Arrays;
import java.util.List;

public class VideoDownloadPagerAdapter extends FragmentPagerAdapter {

    List<Pair<Integer, Fragment>> tabs = Arrays.asList(Pair.create(R.string.downlowned,
            VideoDownloadedFragment.newInstance()), Pair.create(R.string.downloading,
            VideoDownloadingFragment.newInstance()));
    private VideoDownloadActivity activity;

    public VideoDownloadPagerAdapter(VideoDownloadActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).second;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Resolves the resource id through the activity, so a non-null activity must be passed to
        // the constructor.
        return activity.getString(tabs.get(position).first);
    }
}
