/*
 * Shows a practice session summary: total topics, answered count, accuracy among answered topics,
 * right and wrong counts, and elapsed time. Its data comes from the host activity, which must
 * implement TopicPageContract; onCreate checks this, and onViewCreated fills the views from the
 * host's DoTopicInfo and topic list. The exit button finishes the activity. The wrong-question
 * area opens a chapter page limited to the wrong question ids, then finishes the activity.
 */
package com.tellenix.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.business.topic.topicModePerformers.ChapterTopicPerformer;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.sytatia.escode.R;

import java.util.concurrent.TimeUnit;

@Keep
public class PracticeReportDialog extends DialogFragment {
    private TextView tvTopicCount;
    private TextView tvTopicNum;
    private TextView tvScoreNum;
    private TextView tvRightCount;
    private TextView tvWrongCount;
    private TextView tvTime;
    private Button btnExit;
    private LinearLayout mLlWrong;

    private TopicPageContract topicPageHost;

    public static PracticeReportDialog newInstance() {
        Bundle args = new Bundle();
        PracticeReportDialog fragment = new PracticeReportDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached by onCreate, so requireActivity does not throw here; a host
        // without TopicPageContract fails immediately.
        if (requireActivity() instanceof TopicPageContract) {
            topicPageHost = (TopicPageContract) requireActivity();
        } else {
            throw new RuntimeException("activity must implement ITopicPageHost");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        return inflater.inflate(R.layout.dialog_practice_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
        setCancelable(false);

    }

    /**
     * Uses getView(), which is set once onCreateView returns, so this must run from onViewCreated
     * or later.
     */
    private void initView() {
        final DoTopicInfo info = topicPageHost.getDoTopicInfo();
        // Counts are recomputed from the host's current topic list each time the view is built.
        info.calcTopicCountInfo(topicPageHost.getTopicEntityList());

        tvTopicCount = getView().findViewById(R.id.tv_topic_count);
        tvTopicNum = getView().findViewById(R.id.topic_num);
        tvScoreNum = getView().findViewById(R.id.tv_paper_percent);
        tvRightCount = getView().findViewById(R.id.tv_right_count);
        tvWrongCount = getView().findViewById(R.id.tv_wrong_count);
        tvTime = getView().findViewById(R.id.tv_time);
        btnExit = getView().findViewById(R.id.btn_exit);
        mLlWrong = getView().findViewById(R.id.ll_wrong);

        tvTopicCount.setText("共" + info.getTopicCount() + "题");

        final int correctCount = info.getCorrectCount();
        // Unanswered topics are neither right nor wrong. With 20 topics, 4 unanswered and 13
        // correct, 16 are answered, accuracy is 1300 / 16 = 81 and 3 are wrong. With none
        // answered, accuracy is 0 instead of dividing by zero.
        final int doCount = info.getTopicCount() - info.getNotAnswerCount();

        tvTopicNum.setText(String.valueOf(doCount));
        int percent = doCount != 0 ? correctCount * 100 / doCount : 0;

        tvScoreNum.setText(String.valueOf(percent));
        tvRightCount.setText(String.valueOf(info.getCorrectCount()));
        tvWrongCount.setText(String.valueOf(doCount - info.getCorrectCount()));
        // Elapsed time is in milliseconds (the timer's) and formatted as minutes and seconds.
        tvTime.setText(StringUtil.formatTimeToMS(TimeUnit.MILLISECONDS, info.getElapsedTime()));

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });

        mLlWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info id must parse as an integer, or parseInt throws. Wrong question ids are
                // taken from the topic list as it is at click time.
                ChapterTopicPerformer.startChapterPage(requireActivity(), Integer.parseInt(info.getId()), DoTopicInfo.calcWrongQuestionIds(topicPageHost.getTopicEntityList()), TopicAnswerSerializeType.PRACTICE);
                requireActivity().finish();
            }
        });
    }
}
