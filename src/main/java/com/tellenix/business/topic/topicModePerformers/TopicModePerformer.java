/*
 * Defines the base of a topic-page mode. The host page, reached through topicPageHost, asks a
 * performer for question ids, answers, serialize types, chapter info, a title, a top view and
 * bottom function views, and calls its lifecycle, load, restart, back and option-click hooks.
 * Function views built here register OnTopicPageChangeListener objects in one shared synchronized
 * list. onPageSelected replays that list to keep each button in step with the current topic, and
 * the list is emptied when a load starts and when the host is destroyed. The reciteEnable flag is
 * shared between the read button and subclasses in this package.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.func.topic.Topic3Activity;
import com.tellenix.util.ListUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public abstract class TopicModePerformer {

    /**
     * Synchronized because onStartLoadData clears it on a worker thread while page changes notify
     * it on the main thread.
     */
    private final List<OnTopicPageChangeListener> mOnTopicPageChangeListeners = Collections.synchronizedList(new ArrayList<OnTopicPageChangeListener>());
    protected final AppCompatActivity mActivity;
    protected final TopicPageContract topicPageHost;
    /**
     * 处理选项点击之时默认的跳下一题逻辑
     */
    public static final int HANDLE_OPTIONS_CLICK_GOTO_NEXT = 0;
    /**
     * 处理选项点击之时仅仅显示答案，而不进行下一题逻辑处理
     */
    public static final int HANDLE_OPTIONS_CLICK_SHOW_ANSWER = 1;

    public @interface HandleOptionClickType {
    }

    public TopicModePerformer(AppCompatActivity activity, Bundle params, TopicPageContract topicPageHost) {
        // A null activity throws at once; the host contract is stored without a check.
        Validate.notNull(activity);
        this.mActivity = activity;
        this.topicPageHost = topicPageHost;
    }

    protected static void startTopicPage(Context context, Bundle params, Class<? extends TopicModePerformer> performerClass) {
        Intent intent = new Intent(context, Topic3Activity.class);
        // The performer class is put as a Serializable extra, and the mode's own params are merged
        // into the same extras.
        intent.putExtra("topic_mode_performer", performerClass);
        intent.putExtras(params);
        context.startActivity(intent);
    }

    protected final int getTopicCount() {
        // Returns 0 instead of calling size() when ListUtils reports the list empty.
        return ListUtils.isEmpty(topicPageHost.getTopicEntityList()) ? 0 : topicPageHost.getTopicEntityList().size();
    }

    /**
     * 获取Top布局页，一般开发者不需要重写,默认返回null
     * 用来根据需要重写自定义学生题目的做题模式，比如限时等模式
     *
     * @param parentView  底层容器，可用于寻找合适的父容器布局
     * @return Top部布局
     */
    @Nullable
    public View getTopView(ViewGroup parentView) {
        return null;
    }

    /**
     * 查询所有题目的章节信息
     *
     * @param questionIds 题目列表
     */
    public Map<String, ChaperInfoNew.ListBean> queryChapterInfo(List<TopicEntity> questionIds) {
        // By default looks up notes for the given topics through TopicDataHelper; subclasses may
        // answer from elsewhere.
        return TopicDataHelper.fetchTopicNotes(mActivity, questionIds);
    }

    /**
     * 获取所有问题的ID
     */
    public @WorkerThread
    abstract String getQuestionIds() throws Exception;

    /**
     * 獲取序列化Id
     */
    public @Nullable
    abstract String getSerializeId();

    @NonNull
    public @WorkerThread
    abstract TopicAnswerSerializeType getTopicAnswerSerializeType();

    @NonNull
    public @WorkerThread
    abstract DoTopicInfoSerializeType getDoTopicInfoSerializeType();

    /**
     * 下载对应答案
     */
    public @WorkerThread
    @Nullable
    abstract List<AnswerBean> downloadAnswer() throws Exception;

    /**
     * 获取当前页对象
     */
    protected TopicEntity getCurrentTopicEntity() {
        // Throws IndexOutOfBoundsException if the host's current position is outside the topic
        // list, e.g. while the list is empty.
        return topicPageHost.getTopicEntityList().get(topicPageHost.getCurrentPosition());
    }

    public String getEmptyMessage() {
        return "题目找不到了 点击重试";
    }

    public final Context getContext() {
        return mActivity;
    }

    @Nullable
    public CharSequence getTitle() {
        return null;
    }

    @NonNull
    public abstract List<FunctionView> getBottomFunctionViews(ViewGroup parentView);

    @NonNull
    public abstract TopicCardType getTopicCardType();

    public enum TopicCardType {
        /**
         * 显示题目是否有答案
         */
        SHOW_ANSWER_OR_NOT,
        /**
         * 显示题目是否正确
         */
        SHOW_RIGHT_OR_WRONG,
        /**
         * 仅显示题目
         */
        SHOW_ONLY
    }

    /**
     * 是否允许重新开始，配合{@link #doRestartOnIoThread()} 使用,默认不允许重新开始
     *
     * @see #onHostPause()
     * @see #onHostResume()
     * @see #getBottomFunctionViews(ViewGroup)
     * @see #onFinishLoadData()
     * @see #doRestartOnIoThread()
     * @see #onAfterRestart()
     */
    public boolean enableReStart() {
        return false;
    }

    /**
     * 当启用重新开始功能时，需要重新开始时被调用.需要清理所有和之前做题相关的数据记录，比如初始化答案，文件缓存等与做题结果相关的功能.
     *
     * @see #onHostPause()
     * @see #onHostResume()
     * @see #getBottomFunctionViews(ViewGroup)
     * @see #onFinishLoadData()
     * @see #enableReStart()
     */
    @WorkerThread
    public void doRestartOnIoThread() throws Exception {

    }

    /**
     * 重新开始之后调用,可以在此来更新DoTopicInfo对象
     */
    public void onAfterRestart(){

    }

    @CallSuper
    public void onHostPause() {

    }

    @CallSuper
    public void onHostCreate() {

    }

    @CallSuper
    public void onHostResume() {

    }

    @CallSuper
    public void onHostDestroy() {
        // Drops listeners registered by function views so none is called after the host is gone.
        getOnTopicPageChangeListeners().clear();
    }

    /**
     * 开始加载数据事件
     */
    @WorkerThread
    @CallSuper
    public void onStartLoadData() {
        // Listeners added before this point are dropped, so bottom function views must be built
        // after a load starts to follow page changes.
        getOnTopicPageChangeListeners().clear();
    }

    /**
     * 完成加载数据事件
     */
    @CallSuper
    @MainThread
    public void onFinishLoadData() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * 最后一题的选项点击事件
     */
    protected void onLastTopicOptionClick() {

    }

    /**
     * 指定选项点击响应类型
     *
     * @return {@link TopicModePerformer.HandleOptionClickType}
     * @info 默认点击后跳转到下一题
     */
    @CallSuper
    @HandleOptionClickType
    public int getHandleOptionClickType(int optionIndex) {
        // Compares the passed index with the last topic's position: with 20 topics an index of 19
        // fires onLastTopicOptionClick before GOTO_NEXT is returned.
        if (optionIndex == getTopicCount() - 1) {
            onLastTopicOptionClick();
        }
        return HANDLE_OPTIONS_CLICK_GOTO_NEXT;
    }

    public boolean showTopicWrongIndicatorView() {
        return false;
    }

    @CallSuper
    public void onPageSelected(int position, TopicEntity currentTopicEntity) {
        // An override must keep this call, or no function view is updated on a page change.
        notifyOnPageSelectedChange(position, currentTopicEntity);
    }

    private void notifyOnPageSelectedChange(int position, TopicEntity currentTopicEntity) {
        List<OnTopicPageChangeListener> listeners;
        // Dispatching from a copy lets listeners be added or cleared during the calls without a
        // ConcurrentModificationException, and keeps the lock out of listener code.
        synchronized (mOnTopicPageChangeListeners) {
            listeners = new ArrayList<OnTopicPageChangeListener>(mOnTopicPageChangeListeners);
        }
        for (OnTopicPageChangeListener listener : listeners) {
            listener.onTopicPageChanged(position, currentTopicEntity);
        }
    }

    protected List<OnTopicPageChangeListener> getOnTopicPageChangeListeners() {
        return mOnTopicPageChangeListeners;
    }

    protected final View findViewByLayout(ViewGroup viewGroup, @LayoutRes int layout) {
        // Inflated with no parent, so the root gets its layout params from the FunctionView
        // wrapper instead.
        return View.inflate(viewGroup.getContext(), layout, null);
    }

    public ShowAnswerType getDefaultShowAnswerType() {
        return ShowAnswerType.SHOW_NONE;
    }

    @DrawableRes
    public int getGuideImgRes() {
        return -1;
    }

    public void onDayNightModeChange(boolean dayMode) {

    }

    @Nullable
    public Comparator<TopicEntity> getTopicEntityComparator() {
        return null;
    }

    /**
     * 收藏功能
     */
    protected final FunctionView createCollectionFunctionView(ViewGroup viewParent) {
        final View collectionView = findViewByLayout(viewParent, R.layout.view_topic_function_collection);
        final OnTopicPageChangeListener listener = new OnTopicPageChangeListener() {
            @Override
            public void onTopicPageChanged(int position, TopicEntity currentTopicEntity) {
                // Reads the host's current topic rather than the arguments, so it can also be
                // called with (0, null).
                collectionView.setSelected(getCurrentTopicEntity().isMyFavorite());
            }
        };
        collectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isMyFavorite = getCurrentTopicEntity().isMyFavorite();
                // Flips the flag on the topic itself and passes the changed entity to the host's
                // serializer before the icon is refreshed.
                getCurrentTopicEntity().setMyFavorite(!isMyFavorite);
                topicPageHost.getTopicDataSerializer().onTopicUpdated(getCurrentTopicEntity());
                listener.onTopicPageChanged(0, null);
            }
        });
        // Registered so the selected state follows the favorite flag of each topic the user pages
        // to.
        getOnTopicPageChangeListeners().add(listener);
        return new FunctionView(collectionView);
    }

    /**
     * 交卷功能
     */
    protected final FunctionView createSubmitFunctionView(ViewGroup viewParent) {
        View submit = findViewByLayout(viewParent, R.layout.view_topic_function_submit);
        return new FunctionView(submit);
    }

    /**
     * 背题模式功能
     */
    protected final FunctionView createReadFunctionView(ViewGroup viewParent,
                                                        @NonNull final CompoundButton.OnCheckedChangeListener checkedListener,
                                                        final ShowAnswerType showAnswerType) {
        View read = findViewByLayout(viewParent, R.layout.view_topic_function_read);
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the performer, so a rebuilt read view starts in the same state
                // through setSelected below.
                reciteEnable = !reciteEnable;
                v.setSelected(reciteEnable);

                // The read layout's root must be a TextView, or this cast throws
                // ClassCastException.
                Drawable[] drawableLeft = ((TextView) v).getCompoundDrawables();
                System.out.println("drawableLeft:"+drawableLeft);
                // Recite on shows every answer; off returns to the type the caller passed, such as
                // SHOW_ONLY_HAVE_ANSWER for practice.
                ShowAnswerType nextShowAnswerType = reciteEnable ? ShowAnswerType.SHOW_ALL : showAnswerType;
                topicPageHost.setShowAnswerType(nextShowAnswerType);
                // The button argument is null because the read view is not a CompoundButton, so
                // listeners may rely only on the boolean.
                checkedListener.onCheckedChanged(null, reciteEnable);

                if (reciteEnable) {
                    ToastUtil2.show("开启背题模式后，直接显示全部答案", true);
                }
            }
        });
        read.setSelected(reciteEnable);
        return new FunctionView(read);
    }

    /**
     * 答案功能
     */
    protected final FunctionView createAnswerFunctionView(ViewGroup viewParent) {
        final View answerView = findViewByLayout(viewParent, R.layout.view_topic_function_answer);
        final OnTopicPageChangeListener listener = new OnTopicPageChangeListener() {
            @Override
            public void onTopicPageChanged(int position, TopicEntity currentTopicEntity) {
                answerView.setSelected(getCurrentTopicEntity().isShowAnswer());
            }
        };
        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host for the opposite of the current topic's answer state, then
                // refreshes the icon.
                topicPageHost.setCurrentAnswerVisible(!getCurrentTopicEntity().isShowAnswer());
                listener.onTopicPageChanged(0, null);
            }
        });
        getOnTopicPageChangeListeners().add(listener);
        return new FunctionView(answerView);
    }

    /**
     * 题卡功能
     */
    protected final FunctionView createTopicCardFunctionView(ViewGroup viewParent) {
        View topicCard = findViewByLayout(viewParent, R.layout.view_topic_function_tcard);
        final TextView progressText = (TextView) topicCard.findViewById(R.id.btn_topic_progress);
        final OnTopicPageChangeListener listener = new OnTopicPageChangeListener() {
            @Override
            public void onTopicPageChanged(int position, TopicEntity currentTopicEntity) {
                // At position 4 of 20 topics this builds "5/20"; indexOf("/") is 1, so only "5"
                // gets the themed color and a 16 dp size.
                String progress = (topicPageHost.getCurrentPosition() + 1) + "/" + topicPageHost.getTopicEntityList().size();
                SpannableString tString = new SpannableString(progress);
                int size = progress.indexOf("/");
                tString.setSpan(new ForegroundColorSpan(getColorFromAttr(progressText.getContext())), 0, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tString.setSpan(new AbsoluteSizeSpan(16, true), 0, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressText.setText(tString);
            }
        };
        topicCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicPageHost.showTopicCard();
            }
        });
        getOnTopicPageChangeListeners().add(listener);
        return new FunctionView(topicCard);
    }

    protected final FunctionView createPlaceHolderFunctionView(ViewGroup viewParent) {
        FunctionView functionView = new FunctionView(findViewByLayout(viewParent, R.layout.view_topic_function_placeholder));
        if(viewParent instanceof LinearLayout){
            // Inside a LinearLayout, zero width with weight 1 lets the placeholder take all
            // leftover width, pushing the buttons after it to the far end.
            functionView.getContainer().setLayoutParams(new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1));
        }
        return functionView;
    }

    public int getColorFromAttr(Context context) {
        // Reads topic_card_index from the context's theme, falls back to #202020 when it is unset,
        // and recycles the TypedArray afterwards.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{R.attr.topic_card_index});
        int color = obtainStyledAttributes.getColor(0, Color.parseColor("#202020"));
        obtainStyledAttributes.recycle();
        return color;
    }

    public enum ShowAnswerType {
        /**
         * 显示全部答案
         */
        SHOW_ALL,
        /**
         * 仅显示有答案的选项
         */
        SHOW_ONLY_HAVE_ANSWER,
        /**
         * 不显示答案
         */
        SHOW_NONE
    }

    /**
     * Wraps each function view in a RelativeLayout that centers it, wrap-content wide and full
     * height; visibility and layout params here act on that container.
     */
    public static class FunctionView {

        private final View view;
        private final View container;

        public FunctionView(View view) {
            this.view = view;
            RelativeLayout container = new RelativeLayout(view.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(view, params);
            this.container = container;
        }

        public void setContainerVisible(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden button gives up its space in the bar.
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public View getView() {
            return view;
        }

        public View getContainer() {
            return container;
        }
    }

    public interface OnTopicPageChangeListener {
        void onTopicPageChanged(int position, TopicEntity currentTopicEntity);
    }

    /**
     * Package-visible recite flag, toggled by the read view's click and false when the performer
     * is created.
     */
    boolean reciteEnable = false;
}
