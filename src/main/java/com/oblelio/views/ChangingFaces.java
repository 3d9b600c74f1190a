/*
 * A FrameLayout that shows one child at a time, picked by a status string such as loading, error,
 * net error, empty, success or one of five custom slots. A status view is found in this order: the
 * view cache, a layout given in XML and inflated on first use, then a built-in default view filled
 * from a message and drawable bean. From XML, init reads the attributes, and onFinishInflate takes
 * the first child as the success view and then shows the initial status. The Builder constructor
 * copies its beans and views and shows the initial status at once. Each switch swaps the child
 * inside this layout or, with needRemoveFromParent, puts the status view in this container's place
 * in its parent.
 */
package com.oblelio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblelio.changingfaces.R;
import com.oblelio.views.bean.CustomViewStatusBean;
import com.oblelio.views.bean.SampleViewStatusBean;
import com.oblelio.views.interfaces.DrawableChangeable;
import com.oblelio.views.interfaces.MessageChangeable;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.oblelio.views.interfaces.RetryClickable;
import com.oblelio.views.sampleviews.EmptyView;
import com.oblelio.views.sampleviews.ErrorView;
import com.oblelio.views.sampleviews.FacesView;
import com.oblelio.views.sampleviews.LoadingView;
import com.oblelio.views.sampleviews.NetErrorView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <ul>
 * <li>1.自己的xml文件编写</li>
 * <li>2.xml固定加载方式</li>
 * <li>3.Builder构造方式</li>
 * </ul>
 * 备注：deprecated
 */
@Deprecated
public class ChangingFaces extends FrameLayout {
    public static final String TAG = "ChangingFaces";
    /**
     * Created with no arguments, so it posts to the looper of the thread that built this view;
     * postSetViewStatus runs its switches there.
     */
    final Handler mHandler = new Handler();
    /**
     * The value -1 means no margin is set; any other value is pushed into each FacesView shown by
     * setViewStatus.
     */
    private int mDefaultTopMargin = -1;
    private View mCurrentView;
    private OnErrorReloadListener mOnErrorReloadListener;

    /**
     * 之前的parent信息
     */
    private ViewGroup mParentView;
    /**
     * Set only from the XML attribute; a Builder-made instance keeps false and always swaps
     * children inside itself.
     */
    protected boolean mNeedRemoveFromParent;
    protected boolean mIsCreatByBuilder=false;
    /**
     * setViewStatus always carries out a request for this status, even when it is already current,
     * so the first show works although mCurrentViewStatus also starts as LoadingView.
     */
    protected String mInitViewStatus = ViewStatus.LoadingView.name();
    protected String mCurrentViewStatus = ViewStatus.LoadingView.name();
    /**
     * 预先加载进来的view或默认view
     */
    protected final ConcurrentHashMap<String, View> mViewMaps = new ConcurrentHashMap<>();
    /**
     * 默认view信息
     */
    protected final Map<String, SampleViewStatusBean> mSampleViewStatusBeanMap = new HashMap<>();
    /**
     * 需要创建的view
     */
    protected final Map<String, CustomViewStatusBean> mCustomViewStatusBeanMap = new HashMap<>();
    /**
     * Maps an alias string from XML to a CustomView1..5 status name; setViewStatusByAlias uses it.
     */
    protected final Map<String, String> mCustomViewAliasMap = new HashMap<>();
    /**
     * View填充父布局
     */
    protected final ViewGroup.LayoutParams mLayoutParamsMatchBoth = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    public ChangingFaces(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ChangingFaces(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Always returns true, both in a layout preview and at run time.
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * Beans and views are copied before the first setViewStatus, so the initial view can use them;
     * init(null, 0) then does nothing because there are no attributes.
     */
    public ChangingFaces(Builder builder) {
        super(builder.mContext);
        mSampleViewStatusBeanMap.putAll(builder.mViewStatusBeanMap);
        mViewMaps.putAll(builder.mViewConcurrentHashMap);
        mInitViewStatus=builder.mInitViewStatus;
        setViewStatus(mInitViewStatus);
        mIsCreatByBuilder=true;
        init(null, 0);
    }

    /**
     * 监听重新加载接口
     */
    public void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener) {
        mOnErrorReloadListener = onErrorReloadListener;
    }

    public String getCurrentViewStatus() {
        return mCurrentViewStatus;
    }

    /**
     * Only XML construction gets here with attributes; any exception while parsing is logged, and
     * the fields keep what was set before the failure.
     */
    private void init(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            try {// 解析属性
                obtainAttributes(attrs, defStyle);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

    }

    /**
     * Reads every attribute in a single pass: default message and icon beans, layout ids for the
     * status and custom slots, aliases, and the initial status.
     */
    private void obtainAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ChangingFaces, defStyle, 0);

        mNeedRemoveFromParent = typedArray.getBoolean(R.styleable.ChangingFaces_needRemoveFromParent, false);
        String error = typedArray.getString(R.styleable.ChangingFaces_errorMessage);
        String empty = typedArray.getString(R.styleable.ChangingFaces_emptyMessage);
        String loading = typedArray.getString(R.styleable.ChangingFaces_loadingMessage);
        String netError = typedArray.getString(R.styleable.ChangingFaces_netErrorMessage);


        Drawable error_icon = typedArray.getDrawable(R.styleable.ChangingFaces_errorDrawable);
        Drawable empty_icon = typedArray.getDrawable(R.styleable.ChangingFaces_emptyDrawable);
        Drawable loading_icon = typedArray.getDrawable(R.styleable.ChangingFaces_loadingDrawable);
        Drawable neterror_icon = typedArray.getDrawable(R.styleable.ChangingFaces_netErrorDrawable);

        // A bean is stored even when its message and drawable are both null; getDefaultView skips
        // an empty message and a null drawable, so the built-in view keeps its own look.
        SampleViewStatusBean errorBean = new SampleViewStatusBean(ViewStatus.ErrorView)
                .setDrawable(error_icon).setMessage(error);
        SampleViewStatusBean emptyBean = new SampleViewStatusBean(ViewStatus.EmptyView)
                .setDrawable(empty_icon).setMessage(empty);
        SampleViewStatusBean loadingBean = new SampleViewStatusBean(ViewStatus.LoadingView)
                .setDrawable(loading_icon).setMessage(loading);
        SampleViewStatusBean netErrorBean = new SampleViewStatusBean(ViewStatus.NetErrorView)
                .setDrawable(neterror_icon).setMessage(netError);

        mSampleViewStatusBeanMap.put(errorBean.getState(), errorBean);
        mSampleViewStatusBeanMap.put(emptyBean.getState(), emptyBean);
        mSampleViewStatusBeanMap.put(loadingBean.getState(), loadingBean);
        mSampleViewStatusBeanMap.put(netErrorBean.getState(), netErrorBean);

        // -1 is the fallback for a missing attribute and is what isNoId tests, so only attributes
        // that are present produce a CustomViewStatusBean.
        int errorLayoutId = typedArray.getResourceId(R.styleable.ChangingFaces_errorView, -1);
        int emptyLayoutId = typedArray.getResourceId(R.styleable.ChangingFaces_emptyView, -1);
        int loadingLayoutId = typedArray.getResourceId(R.styleable.ChangingFaces_loadingView, -1);
        int netErrorLayoutId = typedArray.getResourceId(R.styleable.ChangingFaces_netErrorView, -1);
        int successLayoutId = typedArray.getResourceId(R.styleable.ChangingFaces_successView, -1);
        int customLayout1Id = typedArray.getResourceId(R.styleable.ChangingFaces_customView1, -1);
        int customLayout2Id = typedArray.getResourceId(R.styleable.ChangingFaces_customView2, -1);
        int customLayout3Id = typedArray.getResourceId(R.styleable.ChangingFaces_customView3, -1);
        int customLayout4Id = typedArray.getResourceId(R.styleable.ChangingFaces_customView4, -1);
        int customLayout5Id = typedArray.getResourceId(R.styleable.ChangingFaces_customView5, -1);

        // A layout stored here wins over the built-in view of the same status, because
        // getCustomView is tried before getDefaultView.
        if (!isNoId(errorLayoutId)) {
            mCustomViewStatusBeanMap.put(ViewStatus.ErrorView.name(),
                    new CustomViewStatusBean(ViewStatus.ErrorView).setLayoutId(errorLayoutId));
        }
        if (!isNoId(emptyLayoutId)) {
            mCustomViewStatusBeanMap.put(ViewStatus.EmptyView.name(),
                    new CustomViewStatusBean(ViewStatus.EmptyView).setLayoutId(emptyLayoutId));
        }
        if (!isNoId(loadingLayoutId)) {
            mCustomViewStatusBeanMap.put(ViewStatus.LoadingView.name(),
                    new CustomViewStatusBean(ViewStatus.LoadingView).setLayoutId(loadingLayoutId));
        }
        if (!isNoId(netErrorLayoutId)) {
            mCustomViewStatusBeanMap.put(ViewStatus.NetErrorView.name(),
                    new CustomViewStatusBean(ViewStatus.NetErrorView).setLayoutId(netErrorLayoutId));
        }

        if (!isNoId(successLayoutId)) {
            mCustomViewStatusBeanMap.put(ViewStatus.SuccessView.name(),
                    new CustomViewStatusBean(ViewStatus.SuccessView).setLayoutId(successLayoutId));
        }
        if (!isNoId(customLayout1Id)) {
            CustomViewStatusBean bean1 = new CustomViewStatusBean(ViewStatus.CustomView1).setLayoutId(customLayout1Id);
            mCustomViewStatusBeanMap.put(ViewStatus.CustomView1.name(), bean1);
        }
        if (!isNoId(customLayout2Id)) {
            CustomViewStatusBean bean1 = new CustomViewStatusBean(ViewStatus.CustomView2).setLayoutId(customLayout2Id);
            mCustomViewStatusBeanMap.put(ViewStatus.CustomView2.name(), bean1);
        }
        if (!isNoId(customLayout3Id)) {
            CustomViewStatusBean bean1 = new CustomViewStatusBean(ViewStatus.CustomView3).setLayoutId(customLayout3Id);
            mCustomViewStatusBeanMap.put(ViewStatus.CustomView3.name(), bean1);
        }
        if (!isNoId(customLayout4Id)) {
            CustomViewStatusBean bean1 = new CustomViewStatusBean(ViewStatus.CustomView4).setLayoutId(customLayout4Id);
            mCustomViewStatusBeanMap.put(ViewStatus.CustomView4.name(), bean1);
        }
        if (!isNoId(customLayout5Id)) {
            CustomViewStatusBean bean1 = new CustomViewStatusBean(ViewStatus.CustomView5).setLayoutId(customLayout5Id);
            mCustomViewStatusBeanMap.put(ViewStatus.CustomView5.name(), bean1);
        }

        String customView1Alias = typedArray.getString(R.styleable.ChangingFaces_customView1Alias);
        String customView2Alias = typedArray.getString(R.styleable.ChangingFaces_customView2Alias);
        String customView3Alias = typedArray.getString(R.styleable.ChangingFaces_customView3Alias);
        String customView4Alias = typedArray.getString(R.styleable.ChangingFaces_customView4Alias);
        String customView5Alias = typedArray.getString(R.styleable.ChangingFaces_customView5Alias);
        // Missing or empty aliases are skipped. If two slots share one alias, the later put wins,
        // so the alias points to the slot with the higher number.
        if (!TextUtils.isEmpty(customView1Alias)) {
            mCustomViewAliasMap.put(customView1Alias, ViewStatus.CustomView1.name());
        }
        if (!TextUtils.isEmpty(customView2Alias)) {
            mCustomViewAliasMap.put(customView2Alias, ViewStatus.CustomView2.name());
        }
        if (!TextUtils.isEmpty(customView3Alias)) {
            mCustomViewAliasMap.put(customView3Alias, ViewStatus.CustomView3.name());
        }
        if (!TextUtils.isEmpty(customView4Alias)) {
            mCustomViewAliasMap.put(customView4Alias, ViewStatus.CustomView4.name());
        }
        if (!TextUtils.isEmpty(customView5Alias)) {
            mCustomViewAliasMap.put(customView5Alias, ViewStatus.CustomView5.name());
        }

        // The integer is used directly as an index into ViewStatus.values(); for example 0 selects
        // the first constant. An index out of range throws here, init logs it, and mInitViewStatus
        // stays LoadingView.
        int index = typedArray.getInt(R.styleable.ChangingFaces_initStatus, ViewStatus.LoadingView.ordinal());
        mInitViewStatus = ViewStatus.values()[index].name();
        typedArray.recycle();
    }


    /**
     * -1 is the same value obtainAttributes passes as the default to getResourceId.
     */
    protected boolean isNoId(int errorLayoutId) {
        return errorLayoutId == -1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the child at index 0 is taken. It is detached so it shows only when SuccessView is
        // selected.
        View child = getChildAt(0);
        if (child != null) {
            removeView(child);
            //加载自己的布局为成功的view
            mViewMaps.put(ViewStatus.SuccessView.name(), child);
        }
        // Runs after the success view is cached, so an initial status of SuccessView can find it.
        setViewStatus(mInitViewStatus);

    }

    /**
     * 返回真实返回的View或者默认的view
     */
    public View getView(ViewStatus viewStatus) {
        return getView(viewStatus.name());
    }

    /**
     * 返回真实返回的View或者默认的view
     */
    public View getView(String status) {
        // Custom lookup comes first, and it also returns default views already cached. The result
        // is null when no view exists for the status; a name that is not a ViewStatus constant and
        // is not cached makes getDefaultView throw.
        if (TextUtils.isEmpty(status)) {
            throw new IllegalStateException(" status cannot be empty or null");
        }
        View view = getCustomView(status);
        if (view == null) {
            view = getDefaultView(status);
        }
        return view;
    }

    public void setViewStatus(ViewStatus viewStatus) {
        setViewStatus(viewStatus.name());
    }

    /**
     * Returns a cached view, or inflates the layout from the status's CustomViewStatusBean and
     * caches it so later calls return the same instance; with no bean it returns null.
     */
    private View getCustomView(String status) {

        View view = null;
        if (TextUtils.isEmpty(status)) {
            return view;
        }
        view = mViewMaps.get(status);
        if (view == null) {
            CustomViewStatusBean customViewStatusBean = mCustomViewStatusBeanMap.get(status);
            if (customViewStatusBean == null) {
                return view;
            }
            int layountId = customViewStatusBean.getLayoutId();
            if (layountId != -1) {
                view = View.inflate(getContext(), layountId, null);
            }
            if (view != null) {
                mViewMaps.put(status, view);
            }
        }
        return view;
    }

    public void postSetViewStatus(final String status) {
        // postAtFrontOfQueue runs the switch before other pending messages, but still after this
        // method returns, so getCurrentViewStatus does not change yet.
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                setViewStatus(status);
            }
        });
    }

    public void postSetViewStatus(ViewStatus viewStatus) {
        postSetViewStatus(viewStatus.name());
    }


    public void showContentView() {
        setViewStatus(ViewStatus.SuccessView);
    }

    public void showLoadingView() {
        setViewStatus(ViewStatus.LoadingView);
    }

    public void showErrorView() {
        setViewStatus(ViewStatus.ErrorView);
    }

    public void showNetErrorView() {
        setViewStatus(ViewStatus.NetErrorView);
    }

    public void showEmptyView() {
        setViewStatus(ViewStatus.EmptyView);
    }

    /**
     * getView may create and cache the default view here. Only a MessageChangeable view gets the
     * text; the icon is only recorded in the bean, which getDefaultView reads when it creates a
     * view.
     */
    public void setMessage(ViewStatus viewStatus, CharSequence message, Drawable icon) {

        View v = getView(viewStatus);
        if (v == null || !(v instanceof MessageChangeable)) {
            return;
        }

        SampleViewStatusBean bean = new SampleViewStatusBean(viewStatus).setDrawable(icon).setMessage("" + message);
        mSampleViewStatusBeanMap.put(viewStatus.name(), bean);
        MessageChangeable messageChangeable = (MessageChangeable) v;
        messageChangeable.setText(message);
    }

    /**
     * An unknown alias gives null, and setViewStatus turns null into ErrorView.
     */
    public void setViewStatusByAlias(String alias) {
        String status = mCustomViewAliasMap.get(alias);
        setViewStatus(status);
    }

    /**
     * Repeats of the current status are ignored unless it is the initial status. For example, with
     * initial LoadingView, calling ErrorView twice switches once and logs the second call, while
     * calling LoadingView again rebuilds the view. Lookup goes cache, then custom layout, then
     * default, and throws if all three fail.
     */
    protected void setViewStatus(String status) {
        if (status == null) {
            status = ViewStatus.ErrorView.name();
        }

        if (!(TextUtils.equals(status, mCurrentViewStatus)) || TextUtils.equals(status, mInitViewStatus)) {

            View view = mViewMaps.get(status);
            if (view == null) {
                view = getCustomView(status);
            }

            if (view == null) {
                view = getDefaultView(status);
            }

            if (view == null) {
                throw new IllegalStateException("no such view named:" + status + " are you define this view ?");
            }
            // In this mode the children are cleared and the status view takes this container's
            // slot in the parent, not a slot inside this container.
            if (mNeedRemoveFromParent) {
                removeAllViews();// 需要移除所有（其实只有一个）子View
                removeThisFromParent(view);
            } else {
                removeAllViews();// 需要移除所有（其实只有一个）子View
                changeCurrentView(view);
            }
            mCurrentView = view;
            Log.d(TAG, "set view status:" + status);
            mCurrentViewStatus = status;

            // The listener is handed over only at switch time, so a listener set while a view is
            // showing reaches a RetryClickable view on the next switch.
            if (mCurrentView instanceof RetryClickable && mOnErrorReloadListener != null) {
                ((RetryClickable) mCurrentView).setOnErrorReloadListener(mOnErrorReloadListener);
            }
            // Applied on every switch, so each FacesView gets the margin when it is shown.
            if (mDefaultTopMargin != -1 && view instanceof FacesView) {
                ((FacesView) view).setContentMargin(mDefaultTopMargin);
            }
        } else {
            Log.d(TAG, "status == currentStatus:" + status);
        }
    }

    private void changeCurrentView(View view) {
        // addView throws for a child that still has a parent. Here the view is first removed
        // from that parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, mLayoutParamsMatchBoth);

    }

    /**
     * With parent children [A, this, B], the first call saves the parent and index 1, removes this
     * to leave [A, B], then inserts V to give [A, V, B]. Later calls find this no longer attached,
     * look up V's index and replace V with the new view at that spot. If there was never a parent,
     * the view is added inside this layout.
     */
    private void removeThisFromParent(View view) {
        ViewGroup parentView = (ViewGroup) getParent();
        int index = -1;
        if (parentView != null) {
            mParentView = parentView;
            index = parentView.indexOfChild(this);
            parentView.removeView(this);
        }
        if (mParentView == null) {
            addView(view, mLayoutParamsMatchBoth);
        } else {
            // The index is -1 only on later calls, when this container is already detached. If
            // mCurrentView is not in the parent either, addView with -1 appends at the end.
            if (index == -1) {
                index = mParentView.indexOfChild(mCurrentView);
            }
            mParentView.removeView(mCurrentView);
            mParentView.addView(view, index, mLayoutParamsMatchBoth);
        }
    }


    public void setDefaultViewMargin(int margin) {
        mDefaultTopMargin = margin;
    }

    /**
     * Only the four built-in statuses get a view; other constants return null. valueOf throws
     * IllegalArgumentException for names outside ViewStatus. The bean's message and drawable are
     * applied once, when the view is created and cached.
     */
    private View getDefaultView(String status) {
        View view = mViewMaps.get(status);
        if (view == null) {
            ViewStatus viewStatus = ViewStatus.valueOf(status);
            switch (viewStatus) {

                case LoadingView:
                    view = new LoadingView(getContext());
                    break;
                case ErrorView:
                    view = new ErrorView(getContext());
                    break;

                case NetErrorView:
                    view = new NetErrorView(getContext());
                    break;

                case EmptyView:
                    view = new EmptyView(getContext());
                    break;
                default:
                    break;
            }
            if (view == null) {// 如果都为空
                return null;
            }
            mViewMaps.put(status, view);
            //设置默认属性
            SampleViewStatusBean sampleViewStatusBean = mSampleViewStatusBeanMap.get(viewStatus.name());
            if (sampleViewStatusBean != null) {
                String message = sampleViewStatusBean.getMessage();
                if (!TextUtils.isEmpty(message) && view instanceof MessageChangeable) {
                    ((MessageChangeable) view).setText(message);
                }
                Drawable drawable = sampleViewStatusBean.getDrawable();
                if (drawable != null && view instanceof DrawableChangeable) {
                    ((DrawableChangeable) view).setDrawable(drawable);
                }

            }
        }
        return view;
    }


    /**
     * Collects beans, prebuilt views and the initial status; build passes them to the constructor,
     * which shows the initial status at once without reading XML attributes.
     */
    public static class Builder {

        private Context mContext;
        private final ConcurrentHashMap<String, View> mViewConcurrentHashMap = new ConcurrentHashMap<>();
        private  String  mInitViewStatus=ViewStatus.LoadingView.name();
        private Map<String, SampleViewStatusBean> mViewStatusBeanMap = new HashMap<>();

        public Builder(Context context) {
            mContext = context;
        }


        public Builder addViewStatus(ViewStatus viewStatus, SampleViewStatusBean viewStatusBean) {
            mViewStatusBeanMap.put(viewStatus.name(), viewStatusBean);
            return this;
        }

        public Builder addView(ViewStatus viewStatus, View view) {
            mViewConcurrentHashMap.put(viewStatus.name(), view);
            return this;
        }

        public Builder initStatus(ViewStatus viewStatus) {
            initStatus(viewStatus.name());
            return this;
        }

        /**
         * The name is not checked here. A name outside ViewStatus works only if a view was added
         * under it with addView(String, View); otherwise getDefaultView throws during build.
         */
        public Builder initStatus(String initStatus) {
            this.mInitViewStatus = initStatus;
            return this;
        }

        /**
         * 自定义view
         */
        @Deprecated
        public Builder addView(String status, View view) {
            // Keys need not be ViewStatus names; such views can then be shown through
            // postSetViewStatus(String) or fetched with getView(String), because both check the
            // cache before valueOf.
            mViewConcurrentHashMap.put(status, view);
            return this;
        }

        public ChangingFaces build() {
            return new ChangingFaces(this);
        }
    }


}
