/*
 * Runs a timed daily test: a countdown at the top of the page, a forced end when time runs out,
 * and submission of the answers with a score or head-to-head result afterwards. startTestPage
 * converts the paper's duration to milliseconds and passes it with the test id; the constructor
 * reads both back. getTopView creates the countdown, and onFinishLoadData and submitPaper use the
 * timer field without a null check, so getTopView must run before them. Questions and answers come
 * from one cached network fetch of the test. onHostDestroy cancels a pending submission, stops the
 * countdown and closes any open dialogs.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.bean.topic.TopicTest;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.func.testpaper.TestPaperVersusDetailFragment;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.NetRequestManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.dialog.DailyTrainScoreDialogFragment;
import com.tellenix.ui.view.Anticlockwise;
import com.tellenix.ui.widget.ConfirmDialog;
import com.tellenix.util.DiscountFormatter;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.CancelableSubscriber;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 每日一测答题
 */
public class DailyTrainingTestPerformer extends SubmitModePerformer {

    private static final String logTag = "DailyTrainingTestModePerformer";
    private final String testId;
    /**
     * Time limit for the whole test in milliseconds, e.g. a 15 minute paper gives 900000.
     */
    private final long durationMillis;
    /**
     * Assigned only in getTopView; null until then.
     */
    private Anticlockwise timer;
    /**
     * Kept so a new time-up dialog replaces the old one instead of stacking on it, and so
     * onHostDestroy can dismiss it.
     */
    private AlertDialog timeUpDialog;
    /**
     * Kept so onHostDestroy can cancel a submission that is still in flight.
     */
    private Subscription submitSubscription;
    /**
     * Shown when the loaded test is already submitted; kept so onHostDestroy can dismiss it.
     */
    private AlertDialog submittedDialog;
    /**
     * volatile so that a test cached on one thread is visible to calls made on another.
     */
    private volatile TopicTest cachedTest;
    private final IAppInfoBridge appInfoBridge;


    public DailyTrainingTestPerformer(AppCompatActivity mActivity, Bundle params, TopicPageContract topicInfoHost) {
        super(mActivity, params, topicInfoHost);
        this.testId = params.getString("test_id");
        durationMillis = params.getLong("duration");
        appInfoBridge = AppComponent.obtain(mActivity).getAppInfoBridge();

    }

    /**
     * Same lazy fetch as the review page: it returns the cache if set, else builds the paper URL
     * and requests it from the network only. An empty or failed response, or an exception, returns
     * null and leaves the cache empty, so a later call retries.
     */
    private TopicTest loadTest() {
        if (cachedTest != null) {
            return cachedTest;
        }
        try {
            final String url_submitTestResult = ApiUrls.getPaperTypeUrl(
                    appInfoBridge.getProductInfo().getProductType(),
                    testId,
                    appInfoBridge.getUserInfo().getUsername(),
                    TopicAnswerSerializeType.DAILY_TRAINING.getId());

            final String result = NetUtil.getInstance(getContext()).fetchString(NetUtil.CacheType.NetOnly, url_submitTestResult);

            if (TextUtils.isEmpty(result) || !Code.isSuccess(result)) {
                return null;
            }
            cachedTest = TopicTest.objectFromData(result);
        } catch (Exception e) {
            LogUtil.error(logTag, e);
        }
        return cachedTest;
    }

    @Override
    public String getQuestionIds() {
        final TopicTest topicTest = loadTest();
        return topicTest != null ? topicTest.getQuestions() : null;
    }

    @Nullable
    @Override
    public List<AnswerBean> downloadAnswer() {
        final TopicTest topicTest = loadTest();
        return topicTest != null ? topicTest.getAnswers() : null;
    }

    /**
     * Checks saved progress once data is loaded. A test already submitted offers its record and
     * closes this page whatever the user picks. A test that has run out of time stops the
     * countdown and forces the time-up dialog.
     */
    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        // Sets the same limit getTopView sets, so DoTopicInfo carries it before the checks below.
        topicPageHost.getDoTopicInfo().setLimitDuration(durationMillis);
        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        if (doTopicInfo.isHasSubmit()) {
            // The dialog can't be cancelled, and both buttons finish this page; OK first opens the
            // review page for the same test id.
            submittedDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setMessage("已经提交,是否查看记录?")
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            topicPageHost.finishPage();
                        }
                    }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DailyTrainingReviewPerformer.startReviewPage(getContext(), testId);
                            topicPageHost.finishPage();
                        }
                    }).show();
            timer.stop();
        } else if (doTopicInfo.calcIsTimeOut()) {
            timer.stop();
            timer.setText("");
            showTimeUpDialog();
        }
    }

    @NonNull
    @Override
    public View getTopView(ViewGroup viewParent) {
        // Inflates the countdown and starts it from DoTopicInfo's remaining time after setting the
        // limit, so a resumed test continues from what is left rather than from the full duration.
        timer = (Anticlockwise) findViewByLayout(viewParent, R.layout.view_topic_top_antitimer);
        topicPageHost.getDoTopicInfo().setLimitDuration(durationMillis);
        timer.setLeftMilliSeconds(topicPageHost.getDoTopicInfo().obtainRemainTime());
        timer.start();

        timer.setOnTimeAntiRunningListener(new Anticlockwise.OnTimeAntiRunningListener() {
            @Override
            public void onTick(long remainMilliSeconds) {
                // Compares for exact equality with 180000 ms, the three-minute mark.
                if (remainMilliSeconds == TimeUnit.MINUTES.toMillis(3)) {
                    ToastUtil2.show("距离考试结束，还有" + 3 + "", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTimeUp() {
                Toast.makeText(mActivity, "", Toast.LENGTH_SHORT).show();
                showTimeUpDialog();

            }
        });

        return timer;
    }

    @Nullable
    @Override
    public String getSerializeId() {
        return testId;
    }

    @NonNull
    @Override
    public TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.DAILY_TRAINING;
    }

    @NonNull
    @Override
    public DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.DAILY_TRAINING;
    }


    /**
     * Any time-up dialog still showing is dismissed first, so only one is on screen. The dialog
     * can't be cancelled: its positive button submits, and its negative button asks the user to
     * confirm leaving. Declining that confirmation calls this method again, so the user always
     * comes back to the choice between submitting and leaving.
     */
    private void showTimeUpDialog() {
        if (timeUpDialog != null && timeUpDialog.isShowing()) {
            timeUpDialog.dismiss();
        }

        timeUpDialog = new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage("时间到，考试结束。")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitPaper();
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("确定退出吗？")
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        topicPageHost.finishPage();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showTimeUpDialog();
                                    }
                                })
                                .show();
                    }
                })
                .show();


    }

    /**
     * Stops the countdown, stamps the end time and submits; the loading dialog is closed on both
     * success and error through doOnTerminate.
     */
    @Override
    protected void submitPaper() {//交卷
        timer.stop();
        final LoadingDialog loadingDialog = LoadingDialog.show(mActivity, "");
        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        doTopicInfo.setEndTime(System.currentTimeMillis());
        // The reported duration is the elapsed time capped at the limit: with a 900000 ms limit
        // and 930000 ms elapsed it gives 900000, sent as 900 seconds. This local shadows the field
        // and is also the value the score dialog formats.
        long durationMillis = Math.min(this.durationMillis, doTopicInfo.getEndTime() - doTopicInfo.getBeginTime());
        submitSubscription = NetRequestManager.submitDailyTrain(testId,
                String.valueOf(doTopicInfo.getBeginTime()),
                String.valueOf(doTopicInfo.getEndTime()),
                String.valueOf(durationMillis / 1000),
                topicPageHost.getTopicEntityList())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new CancelableSubscriber() {
                    @Override
                    @SuppressLint("LongLogTag")
                    public void onNext(Object o) {
                        handleResponse((SubmitDailyTrainResponse) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Offers a retry that calls submitPaper again, which stamps a new end time
                        // and recomputes the duration from it.
                        ConfirmDialog.show(DailyTrainingTestPerformer.this.mActivity, "", "", "", "", new Runnable() {
                            @Override
                            public void run() {
                                submitPaper();
                            }
                        });
                    }

                    @SuppressLint("LongLogTag")
                    private void handleResponse(SubmitDailyTrainResponse response) {
                        // Marks the test as submitted before the result is shown.
                        doTopicInfo.setHasSubmit(true);
                        // With an opponent on the same paper the result is the score against theirs.
                        final DialogFragment dialogFragment = response.isIsShowPK()
                                ? TestPaperVersusDetailFragment.newInstance(response)
                                : DailyTrainScoreDialogFragment.newInstance(response, topicPageHost.getDoTopicInfo(),
                                        new ArrayList<>(topicPageHost.getTopicEntityList()), DiscountFormatter.format(durationMillis));
                        // commitAllowingStateLoss lets the result dialog be added even if the
                        // response arrives after the activity has saved its state.
                        mActivity.getSupportFragmentManager()
                                .beginTransaction()
                                .add(dialogFragment, "")
                                .commitAllowingStateLoss();

                        ToastUtil2.show("", true);
                    }

                });

    }


    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        if (submitSubscription != null) {
            submitSubscription.unsubscribe();
        }
        if (timer != null) {
            timer.stop();
        }
        if (timeUpDialog != null && timeUpDialog.isShowing()) {
            timeUpDialog.dismiss();
        }

        if (submittedDialog != null) {
            submittedDialog.dismiss();
        }
    }


    @Override
    public boolean enableReStart() {
        return false;
    }


    /**
     * The paper item's duration is in minutes, e.g. 20 becomes 1200000 ms under the duration key.
     */
    public static void startTestPage(Context context, TestPaperItemBean testEntity) {
        final Bundle params = new Bundle();
        params.putString("test_id", testEntity.getTestId());
        params.putLong("duration", TimeUnit.MINUTES.toMillis(testEntity.getDuration()));
        TopicModePerformer.startTopicPage(context, params, DailyTrainingTestPerformer.class);
    }

    @Override
    public int getGuideImgRes() {
        return R.drawable.img_topic_jingsai_guide;
    }

}
