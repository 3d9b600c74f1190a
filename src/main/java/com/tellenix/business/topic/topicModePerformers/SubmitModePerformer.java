/*
 * Adds a submit flow on top of TopicModePerformer. The bottom bar gets a submit button, and both
 * that button and the last topic's option click lead into trySubmit. trySubmit recounts answers
 * from the host's topic list and then calls the subclass's submitPaper, refuses, or asks for
 * confirmation. The submitted flag lives in the host's DoTopicInfo and decides whether the submit
 * button shows after loading, which topic card style is used and whether all answers are shown.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 依赖于交卷模式的模式执行器，子类在{@link #submitPaper()}中实现交卷功能，
 * 交卷成功后可调用{@link #setSubmitViewVisible(boolean)}方法将交卷不可用。如果需要在交卷之前
 * 阻止{@link #submitPaper()}方法调用，可以直接复写{@link #trySubmit()}方法,之后决定是否调用{@link #submitPaper()}
 * 方法。
 */
public abstract class SubmitModePerformer extends TopicModePerformer {


    /**
     * Null until getBottomFunctionViews runs, so setSubmitViewVisible does nothing before then.
     */
    private FunctionView submitView;

    public SubmitModePerformer(AppCompatActivity activity, Bundle params, TopicPageContract topicPageHost) {
        super(activity, params, topicPageHost);
    }

    @Override
    protected void onLastTopicOptionClick() {
        // Reached through getHandleOptionClickType on the last topic; confirming runs the same
        // checks as the submit button.
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setMessage("已完成，是否交卷?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trySubmit();
                    }
                }).show();
    }

    protected void setSubmitViewVisible(boolean visible) {
        if (submitView != null) {
            submitView.setContainerVisible(visible);
        }
    }

    /**
     * Reads the host's current DoTopicInfo directly, so a null DoTopicInfo here throws.
     */
    protected boolean isSubmitted(){
        return topicPageHost.getDoTopicInfo().isHasSubmit();
    }

    protected void setSubmitted(boolean submitted){
        topicPageHost.getDoTopicInfo().setHasSubmit(submitted);
    }

    @Override
    public int getHandleOptionClickType(int optionIndex) {
        // The super call is kept for its side effect of firing onLastTopicOptionClick on the last
        // topic; its return value is replaced by GOTO_NEXT.
        super.getHandleOptionClickType(optionIndex);
        return HANDLE_OPTIONS_CLICK_GOTO_NEXT;
    }

    @CallSuper
    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();

        // A paper submitted on an earlier visit comes back with the submit button hidden.
        setSubmitViewVisible(!isSubmitted());
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed; the page closes only after the user confirms.
        new android.support.v7.app.AlertDialog.Builder(getContext())
                .setMessage("不再学会儿?确定离开吗？")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        topicPageHost.finishPage();
                    }
                }).show();
        return true;
    }

    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup parentView) {
        // Kept in a field so setSubmitViewVisible can hide the button after submission.
        submitView = createSubmitFunctionView(parentView);
        submitView.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySubmit();
            }
        });

        List<FunctionView> viewList = new ArrayList<>();
        viewList.add(createCollectionFunctionView(parentView));
        viewList.add(submitView);
        viewList.add(createPlaceHolderFunctionView(parentView));
        viewList.add(createTopicCardFunctionView(parentView));
        return viewList;
    }


    /**
     * Called from trySubmit once its answer-count checks pass or the user confirms.
     */
    protected abstract void submitPaper();

    protected void trySubmit() {
        DoTopicInfo info = topicPageHost.getDoTopicInfo();
        // Counts are refreshed from the current list before each check, so answers given since the
        // last count are included.
        info.calcTopicCountInfo(topicPageHost.getTopicEntityList());

        // For 10 topics, 0 unanswered submits at once, 10 unanswered refuses with a notice, and 3
        // unanswered asks whether to view the topic card or submit anyway.
        if (info.getNotAnswerCount() == 0) {
            submitPaper();
        } else if (info.getNotAnswerCount() == info.getTopicCount()) {
            new android.support.v7.app.AlertDialog.Builder(mActivity)
                    .setMessage("未开始答题，无法提交")
                    .setPositiveButton("我知道了", null)
                    .show();
        } else {
            new android.support.v7.app.AlertDialog.Builder(mActivity)
                    .setMessage("还有题目未作答,确定交卷?")
                    .setNegativeButton("查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            topicPageHost.showTopicCard();
                        }
                    })
                    .setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitPaper();
                        }
                    })
                    .show();
        }
    }

    @NonNull
    @Override
    public TopicCardType getTopicCardType() {
        // Before submission the card shows which topics have an answer; after it, which are right
        // or wrong.
        return isSubmitted() ? TopicCardType.SHOW_RIGHT_OR_WRONG : TopicCardType.SHOW_ANSWER_OR_NOT;
    }

    @Override
    public ShowAnswerType getDefaultShowAnswerType() {
        return isSubmitted() ? ShowAnswerType.SHOW_ALL : super.getDefaultShowAnswerType();
    }
}
