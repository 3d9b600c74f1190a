/*
 * Delays inflating a fragment's real layout until the fragment is both visible to the user and has
 * a created view, in whichever order those two happen. onCreateView returns a FrameLayout that
 * holds a ViewStubCompat for getContent(). On the first visible moment the stub is inflated, the
 * inflated view goes to onUserHintVisible, and then registerPresenter runs. mRootView is reused
 * across view recreation and mLoaded is never reset, so inflation happens at most once per
 * instance.
 */
package com.tellenix.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellenix.ui.fragment.base.BaseFragment;

public abstract class LazyBaseFragment extends BaseFragment {

    /**
     * Cleared in onDestroyView, so a visibility hint arriving between views does not inflate
     * anything.
     */
    private boolean mViewCreated = false;
    private boolean mUserVisible = false;
    private boolean mLoaded = false;

    private ViewStubCompat mViewStub;

    private View mRootView;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On view recreation the cached root is returned as it is, so the inflated content
        // survives.
        if (mRootView != null) {
            mViewCreated = true;
            return mRootView;
        } else {
            mViewCreated = true;
            mRootView = getContentView();
            // Covers the case where the visibility hint arrived before the view was created.
            if (mUserVisible) {
                userHintVisible();
            }
            return mRootView;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterGetContent();
    }

    /**
     * Runs after every onViewCreated; it does nothing by default.
     */
    protected void afterGetContent() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs once, right after the stub is first inflated; it does nothing by default.
     */
    public void registerPresenter() {

    }

    protected abstract void onUserHintVisible(View v);

    /**
     * Layout resource that the stub inflates.
     */
    protected abstract int getContent();

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mUserVisible = isVisibleToUser;
        if (mUserVisible) {
            if (mViewCreated) {
                userHintVisible();
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private void userHintVisible() {
        if (!mLoaded) {
            mLoaded = true;
            // onUserHintVisible gets the inflated layout before registerPresenter is called.
            onUserHintVisible(mViewStub.inflate());
            registerPresenter();
        }
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        super.onDestroyView();
    }

    @SuppressLint("RestrictedApi")
    private View getContentView() {
        FrameLayout rootView = new FrameLayout(getContext());
        mViewStub = new ViewStubCompat(getContext(), null);
        mViewStub.setLayoutResource(getContent());
        rootView.addView(mViewStub, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootView.setLayoutParams(new FrameLayout.MarginLayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }
}
