/*
 * Shows the result of a finished exam inside a TopicPageContract host activity. On view creation,
 * the host's DoTopicInfo recalculates its counts from the host's topic list. The dialog then shows
 * the time taken, an animated count of correct answers, the correct-answer percentage, a verdict
 * line, and the correct, wrong and total counts. Leaving is only possible through its two actions:
 * opening the wrong questions in a chapter page, or confirming. Both close the host activity.
 */
package com.tellenix.ui.dialog;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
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
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.sytatia.escode.R;

/**
 * Must be attached to an activity that implements TopicPageContract; onCreate throws otherwise.
 */
public class ScoreDialog extends DialogFragment {

	public static final String TAG = "ScoreDialog";
	private LinearLayout mLlWrong;
	private String mPassTimeStr;

	/**
	 * Host activity that supplies the DoTopicInfo and the topic list; assigned in onCreate, before
	 * any view code reads it.
	 */
	private TopicPageContract topicPageHost;

	/**
	 * The formatted time taken is stored as argument "DATA1" and shown with a "耗时" prefix.
	 */
	public static ScoreDialog newInstance(String passTimeStr) {
		Bundle bundle = new Bundle();
		ScoreDialog dialog = new ScoreDialog();
		bundle.putString("DATA1", passTimeStr);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	private Button sureBtn;
	private TextView scoreContent;
	private ValueAnimator valueAnimator; //分数变化动画

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (requireActivity() instanceof TopicPageContract) {
			topicPageHost = (TopicPageContract) requireActivity();
		} else {
			throw new RuntimeException("activity must implement ITopicPageHost");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		getDialog().setCancelable(false);
		return inflater.inflate(R.layout.score_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// initData must run first: it reads the time string and refreshes the DoTopicInfo counts
		// that initView displays.
		initData();
		initView();
		setCancelable(false);
	}


	private void initData() {
		Bundle bundle = getArguments();
		mPassTimeStr = bundle.getString("DATA1");
		this.topicPageHost.getDoTopicInfo().calcTopicCountInfo(topicPageHost.getTopicEntityList());//重新换算一下
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Listeners are removed before cancelling, so neither the update listener nor any end
		// listener touches score_num after the view is gone.
		if (valueAnimator != null) {
			valueAnimator.removeAllListeners();
			valueAnimator.removeAllUpdateListeners();
			valueAnimator.cancel();
		}
	}

	private TextView usetime;
	private TextView score_num;
	private TextView percent;
	private TextView rightNum;
	private TextView wrongNum;
	private TextView totalNum;

	private void initView() {
		final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
		usetime = (TextView) getView().findViewById(R.id.usedtime);
		usetime.setText("耗时" + mPassTimeStr);

		score_num = (TextView) getView().findViewById(R.id.tv_paper_score);
		//成绩
		int correctCount = doTopicInfo.getCorrectCount();
		//正答率
		int correctRate = 0;
		if (doTopicInfo.getTopicCount() != 0) {
			// Integer division truncates; for example, 7 correct out of 9 gives 700 / 9 = 77. With
			// no topics, the rate stays 0.
			correctRate = correctCount * 100 / doTopicInfo.getTopicCount();
		}
		score_num.setText(String.valueOf(0));
		// With a single value, ofInt counts up from 0 to correctCount at 70 ms per point; 20
		// correct gives a 1400 ms run, and it starts after 500 ms. With 0 correct, the duration is
		// zero.
		valueAnimator = ValueAnimator.ofInt(correctCount).setDuration(correctCount * 70);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				Integer score = (Integer) valueAnimator.getAnimatedValue();
				score_num.setText(String.valueOf(score));
			}
		});
		valueAnimator.setStartDelay(500);

		valueAnimator.start();

		percent = (TextView) getView().findViewById(R.id.paper_percent);
		percent.setText(correctRate + "%");

		totalNum = (TextView) getView().findViewById(R.id.total_num);
		totalNum.setText("总共" + doTopicInfo.getTopicCount() + "题");

		sureBtn = (Button) getView().findViewById(R.id.score_sure_btn);
		String conclusion;
		// Branches are checked in order, so 100 is caught before the 90 band, and anything under
		// 10 gets the failing line early. For example, 77 falls through to the 60 band and shows
		// "合格".
		if (correctRate == 100) {
			conclusion = "哇！满分！请继续保持！";
		} else if (correctRate < 10) {
			conclusion = "不合格！请继续努力!";
		} else if (correctRate >= 90) {
			conclusion = "太优秀了！请超越自我，走向卓越!";
		} else if (correctRate >= 80) {
			conclusion = "优秀！请百尺竿头，更进一步!";
		} else if (correctRate >= 60) {
			conclusion = "合格！请再接再厉!";
		} else {
			conclusion = "不合格！请继续努力!";
		}

		scoreContent = (TextView) getView().findViewById(R.id.score_content);
		scoreContent.setText(conclusion);

		rightNum = (TextView) getView().findViewById(R.id.right_total_num);
		rightNum.setText(String.valueOf(doTopicInfo.getCorrectCount()));

		wrongNum = (TextView) getView().findViewById(R.id.tv_wrong_count);
		// Unanswered topics are counted as neither right nor wrong; for example, 50 topics, 5
		// unanswered and 30 correct give 45 − 30 = 15 wrong.
		final int finalUserSelectCount = doTopicInfo.getTopicCount() - doTopicInfo.getNotAnswerCount();
		wrongNum.setText(String.valueOf(finalUserSelectCount - doTopicInfo.getCorrectCount()));

		mLlWrong = (LinearLayout) getView().findViewById(R.id.ll_wrong);
		mLlWrong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity activity = requireActivity();
				// Integer.parseInt throws NumberFormatException if the exam id is not a plain
				// integer string; the wrong-question ids are taken from the host's topic list at
				// the moment of the click.
				ChapterTopicPerformer.startChapterPage(activity, Integer.parseInt(doTopicInfo.getId()), DoTopicInfo.calcWrongQuestionIds(topicPageHost.getTopicEntityList()), TopicAnswerSerializeType.EXAM);//导航到解析页
				requireActivity().finish();//退出做题的activity
			}
		});
		//确定按钮
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming both closes the dialog and finishes the host activity, so the user
				// returns to whatever screen opened the exam.
				ScoreDialog.this.dismiss();
				requireActivity().finish();
			}
		});
	}


}
