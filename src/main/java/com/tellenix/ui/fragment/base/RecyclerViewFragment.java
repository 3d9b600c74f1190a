/*
 * Supplies a RecyclerView as the scrollable content of SwipeRefreshFragment, taking its layout
 * manager and adapter from subclass hooks that run on each view creation. Refresh and load-more
 * return null here, so only a subclass override makes them succeed. Every successful load notifies
 * the adapter, and a successful load-more also scrolls the list down so newly added rows come into
 * view.
 */
package com.tellenix.ui.fragment.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.tellenix.ui.adapter.BaseItemAdapter;

public abstract class RecyclerViewFragment extends SwipeRefreshFragment {
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public RecyclerView.Adapter mAdapter;

    @Override
    public View onCreatScrollableView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutManager = setLayoutmanger();
        mAdapter = setAdapter();
        mRecyclerView = new RecyclerView(container.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        return mRecyclerView;
    }

    @Override
    public Object refreshDataInBackground() {
        return null;
    }

    @Override
    public Object loadMoreInBackground() {
        return null;
    }

    @Override
    protected void onPostInitData() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostRefreshData() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostLoadingMore() {
        mAdapter.notifyDataSetChanged();
        // Pixel deltas: 0 horizontally and 500 downward, animated.
        mRecyclerView.smoothScrollBy(0, 500);
    }

    /**
     * Narrows the return type to BaseItemAdapter, so subclasses must return that type even though
     * the field holds any RecyclerView.Adapter.
     */
    public abstract BaseItemAdapter setAdapter();

    public abstract RecyclerView.LayoutManager setLayoutmanger();

    @Override
    public CharSequence setErrorMsg() {
        return null;
    }

}
