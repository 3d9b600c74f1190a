/*
 * Runs a timed power-up test for one stage in submit mode. It fetches the stage's question ids
 * from the mobile service, can wipe saved progress to retake the test, shows a running timer, and
 * submits the answers before showing a score dialog. The restartTest flag set in start drives
 * three steps: onStartLoadData clears stored answers and progress, getQuestionIds asks for retake
 * ids, and onFinishLoadData resets progress and returns to the first question. Saved answers and
 * progress are keyed by the stage number as text, which the wrong-question review page also uses.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.Code;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.QuestionIdComparator;
import com.tellenix.business.topic.TopicPageContract;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicAnswerSerializeType;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.page.powerup.PowerUpAnswerItem;
import com.tellenix.ui.widget.TopicTimer;
import com.sytatia.escode.R;

import java.util.Comparator;
import java.util.List;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public final class PowerUpTopicPerformer extends SubmitModePerformer {
    private final IAppInfoBridge appInfoBridge;
    private final boolean restartTest;
    private final int stage;
    /**
     * Null until getTopView runs. submitPaper and onFinishLoadData stop it through getTimer, so
     * the top view must be built first.
     */
    private TopicTimer timer;
    /**
     * Holds the pending submission so onHostDestroy can cancel it.
     */
    private Subscription subscription;
    /**
     * Set only when the loaded paper was already submitted, and dismissed when the host is
     * destroyed.
     */
    private AlertDialog dialog;
    /**
     * Filled by getQuestionIds and read by getTopicEntityComparator, so the ids must be fetched
     * before the comparator is requested.
     */
    private String questionIds;

    public static void start(Context context, boolean restart, int stage) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("restartTest", restart);
        bundle.putInt("stage", stage);
        startTopicPage(context, bundle, PowerUpTopicPerformer.class);
    }

    public PowerUpTopicPerformer(AppCompatActivity activity, Bundle bundle, TopicPageContract topicPageHost) {
        super(activity, bundle, topicPageHost);
        restartTest = bundle.getBoolean("restartTest", false);
        stage = bundle.getInt("stage");
        appInfoBridge = AppComponent.obtain(activity).getAppInfoBridge();
    }

    @Override
    public void onStartLoadData() {
        super.onStartLoadData();
        if (restartTest) {
            topicPageHost.clearAnswer(getTopicAnswerSerializeType(), getSerializeId());
            topicPageHost.clearDoTopicInfo(getDoTopicInfoSerializeType(), getSerializeId());
            // Review progress is cleared too, because the wrong-question page stores its progress
            // under POWER_UP_REVIEW with the same stage id. A retake therefore leaves no old
            // review state.
            topicPageHost.clearDoTopicInfo(DoTopicInfoSerializeType.POWER_UP_REVIEW, getSerializeId());
        }
    }

    @Override
    protected void submitPaper() {
        // The timer is stopped first so the elapsed time it writes into doTopicInfo no longer
        // changes while the result is built.
        getTimer().stop();
        final LoadingDialog loadingDialog = LoadingDialog.show(getContext(), "提交中");

        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        final List<TopicEntity> topicEntityList = topicPageHost.getTopicEntityList();
        // Counts are recomputed from the current entity list, so the score reflects the answers as
        // they stand at submission.
        doTopicInfo.calcTopicCountInfo(topicEntityList);
        final PowerUpScoreDialog scoreDialog = new PowerUpScoreDialog(getContext());
        // Dismissing the score dialog finishes this topic page.
        scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                topicPageHost.finishPage();
            }
        });
        scoreDialog.setListener(new PowerUpScoreDialog.ResultListener() {
            @Override
            public void onReviewWrong(View view) {
                WrongQuestionTopicPerformer.start(getContext(), stage);
            }

            @Override
            public void onRetry(View view) {
                // A retry opens a new page with restartTest true, which clears this stage's saved
                // answers and progress.
                PowerUpTopicPerformer.start(getContext(), true, stage);
            }

            @Override
            public void onNextLevel(View view) {

            }
        });


        // Answers are serialized to JSON with the POWER_UP answer type id and sent with the
        // question count. The loading dialog is dismissed both on unsubscribe (a cancel from
        // onHostDestroy) and after the Single terminates, so it closes on success, on error and on
        // cancel.
        subscription = ServiceFactory.getMobileService().submitPowerUpAnswers(appInfoBridge.getProductInfo()
                .getProductType(), appInfoBridge.getUserInfo().getUsername(), stage, new Gson().toJson(AnswerBean.fromTopicEntity(topicEntityList, TopicAnswerSerializeType.POWER_UP.getId())), topicEntityList.size
                ()).observeOn
                (AndroidSchedulers
                        .mainThread()).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                loadingDialog.dismiss();
            }
        }).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                loadingDialog.dismiss();
            }
        }).map(new Func1<Code, Boolean>() {
            @Override
            public Boolean call(Code code) {
                // Only code 200 counts as a successful submission. Any other code still shows the
                // score, with the failure flag.
                return code.code == 200;
            }
        }).subscribe(new SingleSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                showResultDialog(aBoolean);
            }

            private void showResultDialog(Boolean isSuccess) {
                scoreDialog.show();
                // This is an integer percentage that drops the fraction: 7 correct out of 9 gives
                // 700 / 9 = 77.
                int rightRate = doTopicInfo.getCorrectCount() * 100 / doTopicInfo.getTopicCount();
                if (Boolean.TRUE.equals(isSuccess)) {
                    scoreDialog.showResult(doTopicInfo.getScore(), doTopicInfo.getCorrectCount(), rightRate,
                            doTopicInfo.getElapsedTime(), true);
                } else {
                    scoreDialog.showResult(doTopicInfo.getScore(), doTopicInfo.getCorrectCount(), rightRate,
                            doTopicInfo.getElapsedTime(), false);
                }
            }

            @Override
            public void onError(Throwable error) {
                // The retry button reruns submitPaper, which stops the timer again, opens a new
                // loading dialog and replaces the stored subscription.
                error.printStackTrace();
                new AlertDialog.Builder(getContext())
                        .setMessage("提交失败，请重试")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitPaper();
                            }
                        })
                        .show();
            }


        });
    }


    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        // Cancelling also fires doOnUnsubscribe, which closes the loading dialog.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public @NonNull
    View getTopView(ViewGroup parent) {
        timer = (TopicTimer) findViewByLayout(parent, R.layout.view_topic_top_timer);
        timer.start();
        timer.setVisibility(View.VISIBLE);
        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        // The timer starts from the stored elapsed time, so a resumed test keeps counting from
        // where it stopped. Each tick writes the new value back into doTopicInfo.
        timer.setElapsedMillis(doTopicInfo.getElapsedTime());
        getTimer().setTimerRunningListener(new TopicTimer.TimerRunningListener() {
            @Override
            public void onTimerRunning(long elapsedMillis) {
                doTopicInfo.setElapsedTime(elapsedMillis);
            }
        });
        return timer;
    }

    @Override
    public String getQuestionIds() {
        // This is a blocking network call. The result is kept in questionIds for the comparator.
        questionIds = fetchQuestionIds();
        return questionIds;
    }

    private String fetchQuestionIds() {
        // A retake asks for the retake id set, otherwise for the stage's regular ids. Both calls
        // block the calling thread until the Single emits.
        return restartTest ?
                ServiceFactory.getMobileService().fetchRetakeQuestionIds(appInfoBridge.getProductInfo()
                        .getProductType(), appInfoBridge.getUserInfo().getUsername(), stage).toBlocking().value().questionIds
                :
                ServiceFactory.getMobileService().fetchStageQuestionIds(appInfoBridge.getProductInfo()
                        .getProductType(), appInfoBridge.getUserInfo().getUsername(), stage).toBlocking().value()
                        .questionIds;
    }

    protected TopicTimer getTimer() {
        return timer;
    }

    @Override
    public void onFinishLoadData() {
        super.onFinishLoadData();
        final DoTopicInfo doTopicInfo = topicPageHost.getDoTopicInfo();
        if (restartTest) {
            // A retake starts with reset progress at the first question.
            doTopicInfo.reset();
            topicPageHost.setPosition(0, false);
        }
        if (doTopicInfo.isHasSubmit()) {
            // An already submitted paper can't be answered again: the dialog's OK closes the page,
            // and the timer is stopped at once.
            dialog = new AlertDialog.Builder(getContext())
                    .setMessage("已经交卷")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            topicPageHost.finishPage();
                        }
                    })
                    .show();
            getTimer().stop();
        }
    }


    @Override
    public @Nullable
    List<AnswerBean> downloadAnswer() {
        // Fetches this user's saved answers for the stage from the server, blocking the caller,
        // and converts them to AnswerBean.
        return PowerUpAnswerItem.toAnswerBeans(
                ServiceFactory.getMobileService().fetchPowerUpAnswers(appInfoBridge.getProductInfo()
                        .getProductType(), appInfoBridge.getUserInfo().getUsername(), stage).toBlocking().value()
                        .answers);
    }

    @Override
    public @Nullable Comparator<TopicEntity> getTopicEntityComparator() {
        // Builds the comparator from the ids cached by getQuestionIds.
        return new QuestionIdComparator(questionIds);
    }

    @Override
    public String getSerializeId() {
        // Stage 3 gives the key "3". The same key stores and clears this stage's answers and
        // progress.
        return String.valueOf(stage);
    }

    @Override
    public @NonNull
    TopicAnswerSerializeType getTopicAnswerSerializeType() {
        return TopicAnswerSerializeType.POWER_UP;
    }

    @Override
    public @Nullable
    DoTopicInfoSerializeType getDoTopicInfoSerializeType() {
        return DoTopicInfoSerializeType.POWER_UP;
    }
}
