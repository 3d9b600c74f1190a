/*
 * Pager adapter that keeps page fragments in the FragmentManager and switches pages by hiding and
 * showing them instead of removing them. Changes gather in one transaction between startUpdate and
 * finishUpdate. Fragments are found again by a tag built from the container id and item id, and
 * only the primary page has its menu and user-visible hint on.
 */
package com.tellenix.ui.adapter;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "LazyFragmentPagerAdapter";
    private static final boolean debug = true;

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;
    private Fragment currentPrimaryItem = null;


    public LazyFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // The container id is part of every fragment tag, so a pager without an id cannot work.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 先复用FragmentManager中已有的fragment，没有再新建
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // An existing fragment is found by tag and shown again; for container id 7 and position 2
        // the tag is "android:switcher:7:2". Only when none is found is getItem called and the new
        // fragment added under that tag.
        final long itemId = getItemId(position);
        Fragment fragment = null;
        fragment = fragmentManager.findFragmentByTag(makeFragmentName(container.getId(), itemId));
        if (fragment != null) {
            curTransaction.show(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // A page that is not the current primary starts with its menu and visibility hint off;
        // setPrimaryItem turns them on later.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Hides rather than removes, so the fragment and its state stay in the manager and
        // instantiateItem can show it again.
        curTransaction.hide((Fragment) object);

    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously, so the gathered changes are applied before returning. Because
            // state loss is allowed, a commit after the activity saved its state does not throw.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
