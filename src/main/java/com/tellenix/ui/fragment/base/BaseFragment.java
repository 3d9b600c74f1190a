/*
 * Base Android support fragment that keeps the attached activity, a main-thread Handler and a
 * SubscriptionManager for subclasses to share. When the view is destroyed it calls cancelAll on
 * the manager and drops every pending Handler callback, so work posted or registered during one
 * view's life does not reach a later or missing view.
 */
package com.tellenix.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.net.SubscriptionManager;

public class BaseFragment extends Fragment {

    /**
     * Bound to the main looper, so runnables posted from any thread, including background workers,
     * run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private SubscriptionManager mCancelHelper = new SubscriptionManager();
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCancelHelper.cancelAll();
        // A null token removes every pending callback and message on this handler, not just those
        // with one token.
        mHandler.removeCallbacksAndMessages(null);
    }

    public SubscriptionManager getCancelHelper() {
        return mCancelHelper;
    }

}
