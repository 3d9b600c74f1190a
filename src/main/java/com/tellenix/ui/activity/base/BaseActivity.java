/*
 * Base activity that tracks whether it is currently resumed and owns two SubscriptionManager
 * instances. Subclasses reach them through the getters: the first is cancelled on every pause and
 * the second on destroy, so registered work ends with that lifecycle step.
 */
package com.tellenix.ui.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tellenix.net.SubscriptionManager;

public class BaseActivity extends BaseUiActivity {
    protected AppCompatActivity mActivity;
    private boolean resumed;

    private final SubscriptionManager mOnPauseCancelHelper = new SubscriptionManager();
    private final SubscriptionManager mOnDestroyCancelHelper = new SubscriptionManager();
    /**
     * Holds the runtime subclass's simple name, not "BaseActivity".
     */
    protected String TAG = getClass().getSimpleName();

    { // 默认是非全屏
        mIsFullScreen = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        mOnPauseCancelHelper.cancelAll();
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onDestroy() {
        // Cancels the destroy-scoped subscriptions before the superclass teardown runs.
        mOnDestroyCancelHelper.cancelAll();
        super.onDestroy();
    }

    public SubscriptionManager getOnPauseCancelHelper() {
        return mOnPauseCancelHelper;
    }

    public SubscriptionManager getOnDestoryCencelHelper() {
        return mOnDestroyCancelHelper;
    }
}
