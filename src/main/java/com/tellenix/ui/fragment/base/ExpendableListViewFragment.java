/*
 * Supplies an ExpandableListView as the scrollable content of SwipeRefreshFragment, backed by an
 * adapter a subclass builds, fading rows in over 300 ms and keeping at most one group open. The
 * refresh and load-more background methods return null, which the base class's status check treats
 * as an error, so their post hooks fire only if a subclass overrides them. Each post hook just
 * tells the adapter its data changed.
 */
package com.tellenix.ui.fragment.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

@SuppressWarnings("ALL")
public abstract class ExpendableListViewFragment extends SwipeRefreshFragment implements ExpandableListView.OnGroupExpandListener {

    public ExpandableListView mExpandableListView;
    public BaseExpandableListAdapter mAdapter;

    @Override
    public View onCreatScrollableView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Factory hook run on each view creation; the result is kept because every post hook calls
        // notifyDataSetChanged on it, so it must not be null.
        mAdapter = setAdapter();
        mExpandableListView = new ExpandableListView(container.getContext());
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupExpandListener(this);
        // Null removes the default expand and collapse arrow drawn beside each group.
        mExpandableListView.setGroupIndicator(null);
        // Fully transparent, so the white background set on the enclosing frame shows through.
        mExpandableListView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        mExpandableListView.setLayoutAnimation(new LayoutAnimationController(alphaAnimation));
        return mExpandableListView;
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
    }

    public abstract BaseExpandableListAdapter setAdapter();

    @Override
    public CharSequence setErrorMsg() {
        return null;
    }

    /**
     * When a group expands every other group is collapsed; with five groups and group 2 expanded,
     * groups 0, 1, 3 and 4 each get collapseGroup.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                if (groupPosition != i) {
                    mExpandableListView.collapseGroup(i);
                }
            }
        }
    }

}
