/*
 * Runs a chapter practice session on the topic page. The static starter packs the chapter id,
 * chapter name and course name into a Bundle, and the constructor reads them back. A
 * HasChapterTopicHelper bound to that chapter supplies question ids, downloaded answers and
 * chapter topics, and clears answers on restart. A hidden timer keeps elapsed time in the host's
 * DoTopicInfo, and the read toggle switches practiceState, which decides whether restarting is
 * allowed. After loading, a session already marked submitted brings up a continue-or-restart
 * prompt whose dismissal starts the timer; ending through back marks the session submitted and
 * shows a practice report.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Keep;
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
import com.tellenix.ui.dialog.PracticeReportDialog;
import com.tellenix.ui.widget.TopicTimer;
import com.sytatia.escode.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@Keep
public final class PracticeModePerformer extends PracticeTopicPerformer {
    public static final String TAG = "PracticeModePerformer";
    /**
     * One helper per performer, fixed to the PRACTICE answer type and this chapter's id, so every
     * load and reset goes to the same stored data.
     */
    private final HasChapterTopicHelper mHasChapterTopicHelper;
    private final int chapterId;
    private final String chapterName;
    private final String courseName;
    /**
     * Starts in PRACTICE; the read toggle's listener changes it, and enableReStart reads it.
     */
    private PracticeState practiceState = PracticeState.PRACTICE;
    /**
     * Set in getTopView; the dismiss listener in isContinueTips starts it, so getTopView must have
     * run before that prompt is dismissed.
     */
    private TopicTimer topicTimer;
    /**
     * Built on the first prompt and reused for later ones.
     */
    AskContinueDialog dialog;

    public PracticeModePerformer(AppCompatActivity activity, Bundle params, TopicPageContract topicPageHost) {
        super(activity, params, topicPageHost);

        // These keys must match the ones written by startTopicPage; a missing chapter id reads as
        // 0 and missing names as null.
        chapterId = params.getInt("chapter_id");
        chapterName = params.getString("chapter_name");
        courseName= params.getString("course_name");
        mHasChapterTopicHelper = new HasChapterTopicHelper(getContext(),
                TopicAnswerSerializeType.PRACTICE, chapterId);

    }

    public static void startTopicPage(Context context, int chapterId, String chapterName, String courseName) {
        Bundle params = new Bundle();
        params.putInt("chapter_id", chapterId);
        params.putString("chapter_name", chapterName);
        params.putString("course_name", courseName);
        startTopicPage(context, params, PracticeModePerformer.class);
    }

    @Override
    public String getSerializeId() {
        // The chapter id is the key for saved progress, e.g. chapter 12 gives "12".
        return String.valueOf(chapterId);
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.PRACTICE;
    }

    @Nullable
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.PRACTICE;
    }

    @Override
    public String getQuestionIds() {
        // The question ids are whatever the helper's loadLocalAnswers returns.
        return mHasChapterTopicHelper.loadLocalAnswers();
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        return mHasChapterTopicHelper.downloadAnswers();
    }

    @Override
    public Map<String, ChaperInfoNew.ListBean> queryChapterInfo(List<TopicEntity> questionIds) {
        // The result comes from the helper for this chapter; the passed list is not read.
        return mHasChapterTopicHelper.loadChapterTopics();
    }

    @Nullable
    @Override
    public View getTopView(ViewGroup parentView) {
        topicTimer = new TopicTimer(parentView.getContext());
        // Alpha 0 keeps the timer laid out and counting while it is not seen.
        topicTimer.setAlpha(0);
        topicTimer.setTimerRunningListener(new TopicTimer.TimerRunningListener() {
            @Override
            public void onTimerRunning(long elapsed) {
                DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
                if (doTopicInfo != null) {
                    doTopicInfo.setElapsedTime(elapsed);
                }
            }
        });

        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        // Resumes from the stored time, so a session saved at 90000 ms continues from there
        // instead of zero; a submitted session keeps the clock stopped until the continue prompt
        // is dismissed.
        topicTimer.setElapsedMillis(doTopicInfo.getElapsedTime());
        if (!doTopicInfo.isHasSubmit()) {
            topicTimer.start();
        }
        
        //计时器不响应点击
        topicTimer.setOnClickListener(null);

        return topicTimer;
    }

    @Override
    public boolean enableReStart() {
        return practiceState != PracticeState.RECITE;
    }

    @Override
    public void doRestartOnIoThread() throws Exception {
        super.doRestartOnIoThread();

        //非背题模式重新开始，清空答案
        mHasChapterTopicHelper.resetAnswers(getTopicAnswerSerializeType());
    }

    @NonNull
    @Override
    public List<FunctionView> getBottomFunctionViews(ViewGroup parentView) {
        FunctionView readView = createReadFunctionView(parentView, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The read button passes true when recite mode turns on, which also disables
                // restart through enableReStart.
                practiceState = isChecked ? PracticeState.RECITE : PracticeState.PRACTICE;
            }
        }, ShowAnswerType.SHOW_ONLY_HAVE_ANSWER);

        return Arrays.asList(createCollectionFunctionView(parentView),
                readView, createPlaceHolderFunctionView(parentView),
                createTopicCardFunctionView(parentView));
    }

    @Override
    public boolean onBackPressed() {
        // With no topics or no DoTopicInfo there is nothing to end, so false reports the back
        // press as unhandled.
        if (!topicPageHost.getTopicEntityList().isEmpty() && topicPageHost.getDoTopicInfo() != null) {
            //有数据，则弹出提示框
            new android.support.v7.app.AlertDialog.Builder(getContext())
                    .setMessage("确定要结束练习吗？")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marking the session submitted before the report means the next load
                            // of this chapter meets the continue prompt in onFinishLoadData.
                            topicPageHost.getDoTopicInfo().setHasSubmit(true);
                            PracticeReportDialog.newInstance()
                                    .show(mActivity.getSupportFragmentManager(), "report");

                        }
                    }).show();
            // Consumed whether or not the user confirms.
            return true;
        }
        return false;
    }

    @Override
    public void onAfterRestart() {
        super.onAfterRestart();

        // The names are set both here and after loading, so the DoTopicInfo carries them on either
        // path.
        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        doTopicInfo.setChapterName(chapterName);
        doTopicInfo.setCourseName(courseName);
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();

        DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        doTopicInfo.setChapterName(chapterName);
        doTopicInfo.setCourseName(courseName);

        // Only a session previously ended prompts; an unsubmitted one already has its timer
        // running from getTopView.
        if (doTopicInfo.isHasSubmit()) {
            isContinueTips();
        }
    }

    private void isContinueTips() {
        if (dialog == null) {
            dialog = new AskContinueDialog(mActivity, "是否继续上一次练习?",
                    new AskContinueDialog.DialogAction("重新开始") {
                        @Override
                        public void onClick(View v) {
                            topicPageHost.restartTest();
                        }
                    },
                    new AskContinueDialog.DialogAction("继续练习") {
                        @Override
                        public void onClick(View v) {

                        }
                    },
                    new AskContinueDialog.DialogAction("退出") {
                        @Override
                        public void onClick(View v) {
                            topicPageHost.finishPage();
                        }
                    });

        }
        // Set on every call, not only when the dialog is built, and starts the hidden timer
        // whichever choice closed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                topicTimer.start();
            }
        });
        dialog.show();
    }

    @Nullable
    @Override
    public CharSequence getTitle() {
        return "章节练习";
    }

    @Override
    public int getGuideImgRes() {
        return R.drawable.img_topic_practice_guide;
    }

    private enum PracticeState {
        /**
         * 练习模式
         */
        PRACTICE,
        /**
         * 背题模式
         */
        RECITE
    }
}
