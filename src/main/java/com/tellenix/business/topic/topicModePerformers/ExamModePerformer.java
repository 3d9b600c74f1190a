/*
 * Runs the mock-exam mode of the question page: a running timer, a submit button that scores the
 * paper, and a toggle that switches to recitation. ExamState tracks whether the user is taking the
 * exam, reciting, or reviewing a finished attempt. That state decides whether restart is allowed
 * and which kind of question card is shown. When loaded data shows the paper was already
 * submitted, a dialog offers restart, review or exit, and the timer resumes on dismissal unless
 * review was chosen. Answers and chapter data are read through a helper keyed by the chapter id.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.business.topic.dialog.AskContinueDialog;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.ui.dialog.ScoreDialog;
import com.tellenix.ui.widget.TopicTimer;
import com.sytatia.escode.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 模拟考试模式执行者
 */
public final class ExamModePerformer extends SubmitModePerformer {

    private static final String TAG = "ExamModePerformer";
    private final int chapterId;
    private final String chapterName;
    private final String courseName;

    private final HasChapterTopicHelper repository;

    /**
     * Package-visible and reset to EXAM each time data finishes loading.
     */
    ExamState state = ExamState.EXAM;

    public ExamModePerformer(AppCompatActivity activity, Bundle arguments, TopicPageContract topicPageHost) {
        super(activity, arguments, topicPageHost);
        // These keys must match the ones written by start().
        chapterId = arguments.getInt("chapter_id");
        chapterName = arguments.getString("chapter_name");
        courseName = arguments.getString("course_name");
        repository = new HasChapterTopicHelper(getContext(), TopicAnswerSerializeType.EXAM, chapterId);
    }


    /**
     * Packs the chapter and course into the arguments bundle that the constructor reads back.
     */
    public static void start(Context context, int chapterId, String chapterName, String courseName) {
        Bundle arguments = new Bundle();
        arguments.putInt("chapter_id", chapterId);
        arguments.putString("chapter_name", chapterName);
        arguments.putString("course_name", courseName);
        startTopicPage(context, arguments, ExamModePerformer.class);
    }


    @Override
    public void onAfterRestart() {
        super.onAfterRestart();
        DoTopicInfo info = topicPageHost.getDoTopicInfo();
        info.setChapterName(chapterName);
        info.setCourseName(courseName);
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        DoTopicInfo info = topicPageHost.getDoTopicInfo();
        info.setChapterName(chapterName);
        info.setCourseName(courseName);
        state = ExamState.EXAM;
        // A submitted paper hides the read and submit functions and asks how to continue.
        boolean isIntroCompleted = isSubmitted();
        if (isIntroCompleted) {
            setFunctionsEnabled(false);
            // The dialog is built once and reused. Its dismiss listener is set again before every
            // showing.
            if (askDialog == null) {
                askDialog = new AskContinueDialog(mActivity, "您的测试已完成~",
                        new AskContinueDialog.DialogAction("重新开始") {
                    @Override
                    public void onClick(View v) {
                        topicPageHost.restartTest();
                    }
                },
                        new AskContinueDialog.DialogAction("查看记录") {
                    @Override
                    public void onClick(View v) {
                        state = ExamState.REVIEW;
                        if (timer != null) {
                            timer.stop();//停止计时
                            timer.setVisibility(View.GONE);
                        }
                    }
                },
                        new AskContinueDialog.DialogAction("退出") {
                    @Override
                    public void onClick(View v) {
                        topicPageHost.finishPage();
                    }
                });
            }
            askDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 查看记录时计时器保持停止
                    if (state != ExamState.REVIEW) {
                        timer.start();//开始计时
                    }
                }
            });
            askDialog.show();
        }
    }

    @Override
    public String getQuestionIds() {
        // Delegates to the chapter-scoped helper.
        return repository.loadLocalAnswers();
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        return repository.downloadAnswers();
    }

    private TopicTimer timer;

    AskContinueDialog askDialog;

    @Override
    public Map<String, ChaperInfoNew.ListBean> queryChapterInfo(List<TopicEntity> topicEntityList) {
        // The passed topic list is not used; the chapter topics come from the helper.
        return repository.loadChapterTopics();
    }

    @Override
    public boolean enableReStart() {
        // Restart is allowed while taking the exam or reviewing, but not while reciting.
        return state != ExamState.RECITE;//背题状态，禁用重新开始
    }

    @Override
    public void onDayNightModeChange(boolean nightMode) {
        // Does nothing until getTopView has created the timer.
        if (timer != null) {
            Drawable timerDrawable = getContext().getResources().getDrawable(nightMode ? R.drawable.ic_timer_night : R.drawable.ic_timer);
            timer.setTextColor(nightMode ? getContext().getResources().getColor(R.color.textColor_nightb5b5b5) : getContext().getResources().getColor(R.color.white));
            timer.setCompoundDrawablesWithIntrinsicBounds(timerDrawable, null, null, null);
        }
    }

    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup parentView) {
        submitFunction = createSubmitFunctionView(parentView);
        submitFunction.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySubmit();
            }
        });
        // Checking the read toggle stops and hides the timer, hides submit and enters RECITE.
        // Unchecking it restarts the timer and returns to EXAM.
        readFunction = createReadFunctionView(parentView, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timer.stop();//停止计时
                } else {
                    timer.start();//开始计时
                }
                timer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                submitFunction.setContainerVisible(!isChecked);
                state = isChecked ? ExamState.RECITE : ExamState.EXAM;
            }
        }, ShowAnswerType.SHOW_NONE);
        // Five functions in display order: collection, read, submit, a placeholder and the
        // question card.
        return Arrays.asList(createCollectionFunctionView(parentView), readFunction, submitFunction,
                createPlaceHolderFunctionView(parentView),
                createTopicCardFunctionView(parentView));
    }

    /**
     * Shows or hides the read and submit functions together, skipping any that have not been
     * created yet.
     */
    protected void setFunctionsEnabled(boolean enabled) {
        if (readFunction != null) {
            readFunction.setContainerVisible(enabled);
        }
        if (submitFunction != null) {
            submitFunction.setContainerVisible(enabled);
        }
    }

    private FunctionView readFunction;
    private FunctionView submitFunction;

    @NonNull
    @Override
    public View getTopView(ViewGroup parentView) {
        timer = (TopicTimer) findViewByLayout(parentView, R.layout.view_topic_top_timer);
        // Every tick writes the elapsed time into the topic info, so the time carries over to the
        // next load.
        timer.setTimerRunningListener(new TopicTimer.TimerRunningListener() {
            @Override
            public void onTimerRunning(long millis) {
                DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
                if (doTopicInfo != null) {
                    doTopicInfo.setElapsedTime(millis);
                }
            }
        });
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        // Resumes from the saved elapsed time, and starts counting only while the paper is
        // unsubmitted.
        timer.setElapsedMillis(doTopicInfo.getElapsedTime());
        if (!doTopicInfo.isHasSubmit()) {
            timer.start();
        }
        return timer;
    }

    @Override
    public String getSerializeId() {
        // The chapter id is the key for saved progress.
        return String.valueOf(chapterId);
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.EXAM;
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.EXAM;
    }

    @Override
    public void doRestartOnIoThread() throws Exception {
        // Clears the chapter's stored exam answers after the base restart work.
        super.doRestartOnIoThread();
        repository.resetAnswers(getTopicAnswerSerializeType());
    }

    @NonNull
    @Override
    public TopicCardType getTopicCardType() {
        // EXAM shows the answered or unanswered card, REVIEW shows right and wrong, and RECITE
        // falls back to the base card type.
        return state == ExamState.EXAM ? TopicCardType.SHOW_ANSWER_OR_NOT : state == ExamState.REVIEW ? TopicCardType.SHOW_RIGHT_OR_WRONG : super.getTopicCardType();
    }

    @Override
    protected void submitPaper() {
        // Marks the paper submitted, and passes the timer's current text to the score dialog
        // before the timer stops.
        setSubmitted(true);
        ScoreDialog dialog = ScoreDialog.newInstance(timer.getText().toString());
        dialog.show(mActivity.getSupportFragmentManager(), "score");
        timer.stop();//停止计时
    }

    @Override
    public int getGuideImgRes() {
        return R.drawable.img_topic_test_guide;
    }

    private enum ExamState {
        EXAM, RECITE, REVIEW
    }
}
