/*
 * Wraps a subclass-built scrollable view in a pull-to-refresh layout, stacks a hidden error page
 * over it in a FrameLayout and runs data loading on one background thread. Each load is a
 * PageLoadingTask: it posts the spinner to the main thread, calls one of three background hooks
 * while holding the fragment's lock, turns the returned object into Success or Error and posts the
 * result back. There a first load toggles the error and content pages, while refresh and load-more
 * call their onPost hook only on success. The executor lives until onDestroy, across view
 * recreation.
 */
package com.tellenix.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tellenix.ui.view.MySwipyRefreshLayout;
import com.tellenix.util.LogUtil;
import com.sytatia.escode.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("ALL")
public abstract class SwipeRefreshFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * When false, a failed first load leaves both pages as they are instead of showing the error
     * page.
     */
    public boolean showErrorPage = true;
    /**
     * Read once in onCreateView; when false nothing loads until manualRefresh or a pull gesture.
     */
    public boolean autoloadingWhenEnter = true;
    public SwipyRefreshLayout mRefreshLayout;
    TextView mTvError;
    private View mSuccessPage;
    private View mErrorPage;

    /**
     * One worker thread, so queued load tasks run one at a time in submission order.
     */
    private final ExecutorService mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set when a task starts and cleared by onDestroyView; volatile so the worker sees the main
     * thread's write.
     */
    private volatile boolean mThreadIsRunning;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("onCreateView", "执行了" + getClass().getName());
        mRefreshLayout = new MySwipyRefreshLayout(container.getContext());
        // Only pull-down is enabled here, so onRefresh sees BOTTOM only if a subclass changes the
        // direction.
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRefreshLayout.setDistanceToTriggerSync(100);
        mRefreshLayout.setOnRefreshListener(this);
        // The returned view becomes the content page that dispatchResult swaps with the error
        // page.
        mSuccessPage = onCreatScrollableView(inflater, container,
                savedInstanceState);
        mRefreshLayout.addView(mSuccessPage, mLayoutParams);
        mErrorPage = inflater.inflate(R.layout.page_empty_swipe_refresh_fragment, null);
        mTvError = (TextView) mErrorPage.findViewById(R.id.tv_error);
        // Tapping the error text retries a first load, which on success hides the error page
        // again.
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshLayout.setRefreshing(true);
                mScheduledExecutorService.execute(new PageLoadingTask(LoadingType.FirstLoading));
            }
        });

        // Hidden until a first load fails.
        mErrorPage.setVisibility(View.GONE);
        FrameLayout frameLayout = new FrameLayout(container.getContext());

        // addHeadView is called up to four times here, so an override must return the same view
        // instance each time.
        if (addHeadView() == null) {
            frameLayout.addView(mRefreshLayout, mLayoutParams);
        } else {
            LinearLayout rootLayout = new LinearLayout(container.getContext());
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // A header without layout params gets full width and wrap-content height.
            rootLayout.addView(addHeadView(), addHeadView().getLayoutParams() == null ? new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : addHeadView().getLayoutParams());
            rootLayout.addView(mRefreshLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(rootLayout);
        }
        // Added last so the error page draws above the content when visible.
        frameLayout.addView(mErrorPage, mLayoutParams);
        frameLayout.setBackgroundResource(android.R.color.white);
        if (autoloadingWhenEnter)
            mScheduledExecutorService.execute(new PageLoadingTask(LoadingType.FirstLoading));
        return frameLayout;
    }

    /**
     * Match-parent params shared by the content page, refresh layout and error page.
     */
    public ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public abstract View onCreatScrollableView(LayoutInflater inflater,
                                               ViewGroup container, Bundle savedInstanceState);

    public View addHeadView() {
        return null;
    }

    /**
     * Refresh and load-more go to the same worker as first loads, so no two loads ever overlap.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                mScheduledExecutorService.execute(new PageLoadingTask(LoadingType.Refreshing));
                break;
            case BOTTOM:
                mScheduledExecutorService.execute(new PageLoadingTask(LoadingType.LoadingMore));
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the worker thread; returning null, an empty List or an empty Map reports failure.
     */
    public abstract Object initDataInBackground();

    public abstract Object refreshDataInBackground();

    public abstract Object loadMoreInBackground();

    @Override
    public void onDestroyView() {
        // Cleared before the base class drops handler callbacks, so a task finishing after this
        // point posts no result.
        mThreadIsRunning = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Already queued tasks may still run, but any later execute call is rejected.
        mScheduledExecutorService.shutdown();
        super.onDestroy();
    }

    protected abstract void onPostRefreshData();

    protected abstract void onPostLoadingMore();

    protected abstract void onPostInitData();

    /**
     * Null or empty makes the error page show a default text.
     */
    public abstract CharSequence setErrorMsg();

    /**
     * Queues a first load, so its outcome switches the error and content pages as on entry.
     */
    protected void manualRefresh() {
        mScheduledExecutorService.execute(new PageLoadingTask(LoadingType.FirstLoading));
    }

    class PageLoadingTask implements Runnable {
        private LoadingType loadingType = LoadingType.FirstLoading;

        public PageLoadingTask(LoadingType loadingType) {
            this.loadingType = loadingType;
        }

        @Override
        public void run() {
            // onDestroyView may clear this while loadData is still running below.
            mThreadIsRunning = true;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRefreshing();
                }
            });

            // Blocks the worker until the subclass hook returns.
            final PageStatus status = loadData(loadingType);

            // Skips dispatch if onDestroyView cleared the flag while data was loading, or if the
            // view is gone by the time the posted result runs.
            if (mThreadIsRunning) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            dispatchResult(status);
                        }
                    }
                });
            }

            mThreadIsRunning = false;
        }

        protected void showRefreshing() {
            // The spinner appears 20 ms after this runnable reaches the main thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            }, 20l);
        }

        protected PageStatus loadData(LoadingType loadingType) {
            // Only this null check uses the argument; the switch below reads the task's own
            // loadingType.
            if (loadingType == null)
                throw new IllegalArgumentException(
                        "PageLoadingAsyncTask params can not be null");
            // Stays Error if the type matches no case.
            PageStatus status = PageStatus.Error;

            // A hook never runs at the same time as other code synchronized on this fragment.
            synchronized (SwipeRefreshFragment.this) {

                switch (PageLoadingTask.this.loadingType) {
                    case FirstLoading:
                        status = initData();

                        break;
                    case Refreshing:
                        status = refreshData();
                        break;
                    case LoadingMore:
                        status = loadMoreData();
                        break;
                }
            }
            return status;
        }

        // A null result, an empty list or an empty map counts as an error.
        public PageStatus resolveStatus(Object obj) {
            // A non-empty list gives Success, as does any other non-null object, such as a String.
            PageStatus status = PageStatus.Error;
            if (obj != null) {
                status = PageStatus.Success;
                if (obj instanceof List && ((List<?>) obj).size() == 0)
                    status = PageStatus.Error;
                if (obj instanceof Map && ((Map<?, ?>) obj).size() == 0)
                    status = PageStatus.Error;
            }

            return status;
        }

        protected PageStatus initData() {
            return resolveStatus(initDataInBackground());
        }

        protected PageStatus refreshData() {
            return resolveStatus(refreshDataInBackground());
        }

        protected PageStatus loadMoreData() {
            return resolveStatus(loadMoreInBackground());
        }

        protected void dispatchResult(PageStatus status) {
            // The spinner is hidden 700 ms later, whatever the outcome.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                }
            }, 700l);

            // Only a first load swaps pages; a failed refresh or load-more leaves the list
            // untouched and calls no hook.
            if (loadingType == LoadingType.FirstLoading) {
                switch (status) {
                    case Error:
                        if (showErrorPage) {
                            mErrorPage.setVisibility(View.VISIBLE);
                            mSuccessPage.setVisibility(View.GONE);
                            mTvError.setText(TextUtils.isEmpty(setErrorMsg()) ? "还没有内容" : setErrorMsg());
                        }
                        break;
                    case Success:
                        mErrorPage.setVisibility(View.GONE);
                        mSuccessPage.setVisibility(View.VISIBLE);
                        onPostInitData();
                        break;

                }
            } else {
                if (loadingType == LoadingType.Refreshing) {
                    switch (status) {
                        case Success:
                            onPostRefreshData();
                            break;
                    }
                } else {
                    switch (status) {
                        case Success:
                            onPostLoadingMore();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only Success and Error are produced within this class.
     */
    enum PageStatus {
        Success, Error, Loading, Refreshing, NoMore, IsNewest
    }

    enum LoadingType {
        FirstLoading, Refreshing, LoadingMore
    }

}
