package com.oblelio.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblelio.views.interfaces.DrawableChangeable;
import com.oblelio.views.interfaces.MessageChangeable;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.oblelio.views.interfaces.RetryClickable;
import com.oblelio.views.sampleviews.EmptyView;
import com.oblelio.views.sampleviews.ErrorView;
import com.oblelio.views.sampleviews.LoadingView;
import com.oblelio.views.sampleviews.NetErrorView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Shows its own children (the content) or one of the loading, empty and error views.
 * <p>
 * Unlike {@link ChangingFaces} the content children stay attached: other states only hide them, so
 * views bound from the content keep working. It starts in {@link ViewState#CONTENT}. Tapping the
 * empty or an error view calls the {@link OnReloadListener} with the tapped view.
 */
public class StateFrameLayout extends FrameLayout {

    public enum ViewState {
        LOADING(ViewStatus.LoadingView),
        CONTENT(ViewStatus.SuccessView),
        EMPTY(ViewStatus.EmptyView),
        NET_ERROR(ViewStatus.NetErrorView),
        OTHER_ERROR(ViewStatus.ErrorView);

        private final ViewStatus viewStatus;

        ViewState(ViewStatus viewStatus) {
            this.viewStatus = viewStatus;
        }
    }

    public interface OnReloadListener {
        /**
         * @param view the empty or error view that was tapped
         */
        void onReload(View view);
    }

    private final Map<ViewState, View> mStateViews = new EnumMap<>(ViewState.class);
    private final List<View> mContentViews = new ArrayList<>();
    private OnReloadListener mOnReloadListener;

    public StateFrameLayout(Context context) {
        super(context);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        mOnReloadListener = onReloadListener;
    }

    public void showContentView() {
        showViewState(ViewState.CONTENT);
    }

    public void showLoadingView() {
        showViewState(ViewState.LOADING);
    }

    public void showEmptyView() {
        showViewState(ViewState.EMPTY);
    }

    public void showNetErrorView() {
        showViewState(ViewState.NET_ERROR);
    }

    /**
     * Shows the state with the message last set for it (at first its default).
     */
    public void showViewState(ViewState viewState) {
        showViewState(viewState, null, null);
    }

    /**
     * Shows the state. A null message keeps the message last set for that state (at first its
     * default), a null icon the state view's icon; both are ignored for {@link ViewState#CONTENT}.
     */
    public void showViewState(ViewState viewState, @Nullable String message, @Nullable Drawable icon) {
        if (viewState == null) {
            viewState = ViewState.OTHER_ERROR;
        }
        boolean showContent = viewState == ViewState.CONTENT;
        for (View content : collectContentViews()) {
            content.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }
        for (Map.Entry<ViewState, View> entry : mStateViews.entrySet()) {
            if (entry.getKey() != viewState) {
                entry.getValue().setVisibility(View.GONE);
            }
        }
        if (showContent) {
            return;
        }
        boolean created = !mStateViews.containsKey(viewState);
        View stateView = obtainStateView(viewState);
        if (stateView instanceof MessageChangeable && (message != null || created)) {
            ((MessageChangeable) stateView).setText(message != null ? message
                    : getContext().getString(viewState.viewStatus.getStringRes()));
        }
        if (icon != null && stateView instanceof DrawableChangeable) {
            ((DrawableChangeable) stateView).setDrawable(icon);
        }
        stateView.setVisibility(View.VISIBLE);
        stateView.bringToFront();
    }

    /**
     * Every child that is not one of this layout's state views.
     */
    private List<View> collectContentViews() {
        mContentViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!mStateViews.containsValue(child)) {
                mContentViews.add(child);
            }
        }
        return mContentViews;
    }

    private View obtainStateView(ViewState viewState) {
        View view = mStateViews.get(viewState);
        if (view != null) {
            return view;
        }
        switch (viewState) {
            case LOADING:
                view = new LoadingView(getContext());
                break;
            case EMPTY:
                view = new EmptyView(getContext());
                break;
            case NET_ERROR:
                view = new NetErrorView(getContext());
                break;
            default:
                view = new ErrorView(getContext());
                break;
        }
        if (view instanceof RetryClickable) {
            final View clickedView = view;
            ((RetryClickable) view).setOnErrorReloadListener(new OnErrorReloadListener() {
                @Override
                public void onReload(ViewStatus viewStatus) {
                    if (mOnReloadListener != null) {
                        mOnReloadListener.onReload(clickedView);
                    }
                }
            });
        }
        mStateViews.put(viewState, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
