/*
 * Shows an overlay that inflates only when first needed, with a title, a secondary message and up
 * to two buttons. It is used for playback errors and for the end-of-video screen, which may count
 * down five seconds to the next video. Every screen goes through onShow, which inflates the
 * ViewStub if needed, stores the two ButtonClickListener objects and makes the content visible.
 * Click wrappers fixed on the buttons call whichever listener is current and hide the overlay when
 * that listener asks to be dismissed. The countdown animator is shared state: hiding, focus
 * change, detach and state saving all cancel it, and cancelling a started countdown ends on the
 * plain finished screen. Subclasses supply the layout id and the four views.
 */
package com.oblelio.cvplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.oblelio.cvplayer.CVErrorCode;
import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.PlayerStateStore;
import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.action_generator.PlayerViewActionGenerator;
import com.oblelio.cvplayer.interfaces.IErrorReporter;
import com.oblelio.cvplayer.util.PlayerToastUtil;
import com.oblelio.cvplayer.util.PlayerUtil;

import java.text.MessageFormat;

public abstract class AbstractCVFunctionLayout implements ICVFunctionLayout {
    /**
     * Created in the constructor from the subclass layout id. Inflating a ViewStub needs it to
     * have a parent, so the host must add getViewStub() to a view hierarchy before anything is
     * shown.
     */
    private final ViewStub mViewStub;
    private final Context mContext;
    @Nullable
    protected final PlayerContext playerContext;
    @Nullable
    protected final PlayerStateStore playStateStore;
    /**
     * Null until the first inflateContentView. Every accessor that needs it goes through
     * getContentView, which inflates on demand.
     */
    private View mContentView;
    private ButtonClickListener mBtn1ClickListener;
    private ButtonClickListener mBtn2ClickListener;
    /**
     * Mirrors the last setVisible call, not the content view's own visibility flag.
     */
    private boolean mVisible;
    private OnVisibleListener mOnVisibleListener;
    private ButtonClickListener mReplayClickListener;
    /**
     * Non-null only while a countdown exists. Both onAnimationEnd and cancelAutoPlay clear it, so
     * a non-null started value means the countdown has not finished.
     */
    private ValueAnimator mAutoPlayAnimator;
    private PlayerViewActionGenerator mPlayerViewActionGenerator;

    /**
     * getLayoutResId and init run here, before a subclass's own field initializers and constructor
     * body, so their overrides must not depend on subclass fields. The state store and the action
     * generator are read once and kept.
     */
    public AbstractCVFunctionLayout(Context context, @Nullable PlayerContext playerContext) {
        mContext = context;
        this.playerContext = playerContext;
        this.playStateStore = playerContext.getPlayerStateStore();
        mViewStub = new ViewStub(context, getLayoutResId());
        mPlayerViewActionGenerator = playerContext.getPlayerViewActionGenerator();
        init();
    }


    @CallSuper
    protected void init() {

    }

    protected void inflate() {

    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    public void setOnVisibleListener(OnVisibleListener onVisibleListener) {
        mOnVisibleListener = onVisibleListener;
    }

    /**
     * 重播
     */
    protected ButtonClickListener getReplayClickListener() {
        // Built once and reused by every finished screen. Cancelling first stops a pending
        // countdown so it cannot also start the next video. Because cancelling redraws the
        // finished screen, restart(true) is issued only after that.
        if (mReplayClickListener == null) {
            mReplayClickListener = new ButtonClickListener(
                    PlayerUtil.getString(mContext, R.string.cv_replay)) {
                @Override
                public void onClick(View v) {
                    cancelAutoPlay();
                    mPlayerViewActionGenerator.restart(true);
                }
            };
        }
        return mReplayClickListener;
    }

    /**
     * 播放下一章
     */
    public ButtonClickListener newNextPlayClickListener(final String videoId) {
        // Returns a new listener on each call, capturing videoId. Unlike replay it does not touch
        // the countdown, and it is offered only when auto-play is off.
        return new ButtonClickListener(PlayerUtil.getString(mContext,
                R.string.cv_play_next)) {
            @Override
            public void onClick(View v) {
                mPlayerViewActionGenerator.play(videoId, null);
            }
        };
    }

    /**
     * Returns null when there is no state store, and TextView.setText(null) then shows an empty
     * line. Otherwise the prefix is followed by today's play duration as formatted by
     * PlayerUtil.ms2SHI_FEN.
     */
    protected String getEncourageWord() {
        if (playStateStore == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("今天已学习").append(PlayerUtil.ms2SHI_FEN(playStateStore.getTodayPlayDuration()));
        return stringBuilder.toString();
    }

    /**
     * 设置是否可见
     */
    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            // Only hiding cancels the countdown. Showing never starts or stops it. It runs before
            // hiding, because cancelling shows the finished screen.
            cancelAutoPlay();
        }
        // Listeners are told on every call, even when the value does not change. For example,
        // onShow on an already visible layout calls onFunctionLayoutShow again.
        mVisible = visible;
        if (visible) {
            getContentView().setVisibility(View.VISIBLE);
            if (mOnVisibleListener != null) {
                mOnVisibleListener.onFunctionLayoutShow();
            }
        } else {
            getContentView().setVisibility(View.GONE);
            if (mOnVisibleListener != null) {
                mOnVisibleListener.onFunctionLayoutHide();
            }
        }
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }


    /**
     * Acts only when the animator has been started. After cancelling it shows the finished screen
     * without the countdown, so every path that cancels ends on that screen.
     */
    private void cancelAutoPlay() {
        // isStarted is already true during the one-second start delay, so a countdown that has not
        // begun ticking is cancelled too. Listeners are removed before cancel because cancel would
        // otherwise run onAnimationEnd and play the next video.
        if (mAutoPlayAnimator != null && mAutoPlayAnimator.isStarted()) {
            mAutoPlayAnimator.removeAllUpdateListeners();
            mAutoPlayAnimator.removeAllListeners();
            mAutoPlayAnimator.cancel();
            mAutoPlayAnimator = null;

        /*
         播放完成不自动播放下一个视频时候，自动取消了自动播放动画，同样调用取消动画的地方也要显示“播放完成不自动播放下一个视频”
         所以调用show
        */
            showPlayCompleteNotAutoNext();
        }
    }

    @Override
    public void onWindowFocusChange(boolean hasFocus) {
        // Both losing and regaining focus cancel, and nothing restarts the countdown when focus
        // returns.
        cancelAutoPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        cancelAutoPlay();
    }

    public PlayerViewActionGenerator getPlayerViewActionGenerator() {
        return mPlayerViewActionGenerator;
    }

    @Override
    public void onShowError(@Nullable CVErrorCode errorCode, final Bundle bundle) {
        ButtonClickListener listener1;
        ButtonClickListener listener2 = null;
        // A null code is shown as UN_KNOW, which lands in the default case. That case has a single
        // retry button that calls restart(true), while every listed case retries with
        // restart(false).
        errorCode = errorCode == null ? CVErrorCode.UN_KNOW : errorCode;

        switch (errorCode) {
            case INVALID_REQUEST:
                //无效link
                listener1 = new ButtonClickListener(getString(R.string.cv_upload_video_state_error), false) {
                    @Override
                    public void onClick(View v) {
                        if (playerContext != null) {
                            playerContext.getIErrorReporter().report("video_state_illegal",
                                    bundle.getString("videoId"),
                                    bundle.getString("videoTitle"),
                                    bundle.getString("reportDetail"),
                                    new IErrorReporter.CallBack() {
                                        @Override
                                        public void onSuccess() {
                                            getButton2().setVisibility(View.INVISIBLE);
                                            PlayerToastUtil.showToast(getContext(), "反馈成功，我们会立即处理");
                                        }

                                        @Override
                                        public void onError() {
                                            PlayerToastUtil.showToast(getContext(), "反馈失败，请稍后再试");
                                        }
                                    });
                        }
                    }
                };
                listener2 = new ButtonClickListener(getString(R.string.cv_retry)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().restart(false);
                    }
                };
                break;
            case LOCAL_File_ERROR:
                listener1 = new ButtonClickListener(getString(R.string.cv_retry)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().restart(false);
                    }
                };

                listener2 = new ButtonClickListener(getString(R.string.cv_try_to_play_online_video)) {
                    @Override
                    public void onClick(View v) {
                        if (playStateStore != null) {
                            // Plays the current video id with a new Bundle that shadows the
                            // method's bundle parameter and carries only useLocalFile=false.
                            // Nothing happens without a state store.
                            String videoId = playStateStore.getCurrentPlayerInfoId();
                            // 联网播放必须将优先使用到本地视频置为false
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("useLocalFile", false);
                            getPlayerViewActionGenerator().play(videoId, bundle);
                        }
                    }
                };

                break;
            case NETWORK_ERROR:
                listener1 = new ButtonClickListener(getString(R.string.cv_retry)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().restart(false);
                    }
                };

                listener2 = new ButtonClickListener(getString(R.string.cv_change_net_line)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().setNetworkLine(1);
                    }
                };

                break;
            case PROCESS_FAIL:
                listener1 = new ButtonClickListener(getString(R.string.cv_change_net_line)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().setNetworkLine(1);
                    }
                };

                listener2 = new ButtonClickListener(getString(R.string.cv_retry)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().restart(false);
                    }
                };
                break;
            case ROUTE_ERROR:
                listener1 = new ButtonClickListener(getString(R.string.cv_change_net_line)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().setNetworkLine(1);
                    }
                };

                listener2 = new ButtonClickListener(getString(R.string.cv_retry)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().restart(false);
                    }
                };
                break;
            default:
                listener1 = new ButtonClickListener(getString(R.string.cv_retry)) {
                    @Override
                    public void onClick(View v) {
                        getPlayerViewActionGenerator().restart(true);
                    }
                };
                break;
        }
        // The title comes from the code's string resource, and the secondary line joins the code
        // prefix and the code after the label with colons. listener2 stays null in the default
        // case, which hides the second button.
        onShow(getString(errorCode.getErrorDesc()),
                MessageFormat.format("错误码:{0}:{1}", errorCode.getCodePrefix(), errorCode.getCode())
                , listener1, listener2);
    }


    /**
     * Only the first character gets the red span. The countdown values run from 5 down to 0, a
     * single digit, so the whole number is red: for example, sec 3 and title T give "3秒后播放 T" with
     * the 3 in red.
     */
    public CharSequence getNextPlayWord(int sec, String title) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString spannableString;

        spannableString = new SpannableString(String.valueOf(sec));
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);

        spannableStringBuilder.append("秒后播放 ").append(title);
        return spannableStringBuilder;
    }

    @Override
    public void onShowPlayComplete(final String nextVideoTitle, final String nextVideoId) {
        // Both values must be non-empty before a countdown or a next-video button is offered.
        if (TextUtils.isEmpty(nextVideoTitle) || TextUtils.isEmpty(nextVideoId)) {
            //整个课程学习完成或者播放队列为空
            showPlayCompleteNotAutoNext();
        } else {
            SharedPreferences sharedPreferences = PlayerUtil.getSharedPreferences(getContext());
            // The preference defaults to true when absent, so auto-play is on unless it has been
            // stored as false.
            if (sharedPreferences.getBoolean("autoPlayNext", true)) {
                // 可以自动播放下一个视频的情况
                onShow(getNextPlayWord(5, nextVideoTitle)
                        , getEncourageWord(),
                        getReplayClickListener(), null);
                // onShow has already run with the text for 5, so the screen is complete before the
                // animator exists. The update listener then rewrites only the title as the value
                // drops from 5 to 0 over 5000 ms, after a 1000 ms delay.
                mAutoPlayAnimator = ValueAnimator.ofInt(5, 0);
                mAutoPlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        getTitleView().setText(getNextPlayWord(value, nextVideoTitle));
                    }
                });
                mAutoPlayAnimator.setDuration(5 * 1000);
                // 防止动画刚弹出就被执行了
                mAutoPlayAnimator.setStartDelay(1000);
                mAutoPlayAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Cleared before setVisible(false) so that the cancelAutoPlay inside it
                        // finds no animator and does not redraw the finished screen instead of
                        // hiding.
                        mAutoPlayAnimator = null;
                        // 自动播放下一个视频
                        mPlayerViewActionGenerator.play(nextVideoId, null);
                        setVisible(false);
                    }
                });
                // If replay is tapped or the layout is hidden first, cancelAutoPlay removes these
                // listeners, so neither the ticking nor the end action runs.
                mAutoPlayAnimator.start();
            } else {
                // 不可以自动播放下一个视频的情况
                onShow(getString(R.string.cv_chapter_finish_play),
                        getEncourageWord(),
                        getReplayClickListener(), newNextPlayClickListener(nextVideoId));
            }
        }
    }


    /**
     * 整个课程学习完成或者播放队列为空
     */
    private void showPlayCompleteNotAutoNext() {
        // Also the screen shown after any cancelled countdown. It offers only replay, with no
        // next-video button.
        onShow(getString(R.string.cv_chapter_finish_play),
                getEncourageWord(),
                getReplayClickListener(), null);
    }

    protected String getString(@StringRes int id) {
        return getContext().getResources().getString(id);
    }


    @Override
    public void onShow(final CharSequence title, final CharSequence hideMsg, final ButtonClickListener
            buttonConfig1, final ButtonClickListener buttonConfig2) {
        // The view must be inflated before the getters below are used, because subclasses fill
        // their view fields during inflation.
        if (mContentView == null) {
            inflateContentView();
        }
        getTitleView().setText(title);
        getHideMessageView().setText(hideMsg);
        mBtn1ClickListener = buttonConfig1;
        // A null listener hides its button with GONE, and a non-null one shows it and supplies its
        // text. The click wrappers set up in inflateContentView call whatever listener is stored
        // here, so replacing it retargets the existing buttons.
        getButton1().setVisibility(mBtn1ClickListener == null ? View.GONE : View.VISIBLE);
        if (mBtn1ClickListener != null) {
            getButton1().setText(mBtn1ClickListener.getText());
        }
        mBtn2ClickListener = buttonConfig2;
        getButton2().setVisibility(mBtn2ClickListener != null ? View.VISIBLE : View.GONE);
        if (mBtn2ClickListener != null) {
            getButton2().setText(mBtn2ClickListener.getText());
        }
        // Visibility is set last, so OnVisibleListener sees the new text. Showing does not cancel
        // a pending countdown.
        setVisible(true);
    }

    public Context getContext() {
        return mContext;
    }

    @NonNull
    protected abstract TextView getTitleView();

    @NonNull
    protected abstract TextView getButton1();

    @NonNull
    protected abstract TextView getButton2();

    @NonNull
    protected abstract TextView getHideMessageView();

    /**
     * Goes through getContentView, so calling it before the first onShow inflates the stub.
     */
    protected View findViewById(@IdRes int id) {
        return getContentView().findViewById(id);
    }

    private void inflateContentView() {
        if (mContentView == null) {
            mContentView = mViewStub.inflate();
            // The hook runs right after the stub is replaced, so a subclass can look up its views
            // before getButton1 and getButton2 are used below.
            inflate();
            getButton1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wrapper reads the field at click time, so the buttons are wired once and
                    // follow the listener onShow stored last. Dismissal happens after the action
                    // runs.
                    if (mBtn1ClickListener != null) {
                        mBtn1ClickListener.onClick(v);
                        if (mBtn1ClickListener.isAfterClickDismiss()) {
                            setVisible(false);
                        }
                    }
                }
            });
            getButton2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtn2ClickListener != null) {
                        mBtn2ClickListener.onClick(v);
                        if (mBtn2ClickListener.isAfterClickDismiss()) {
                            setVisible(false);
                        }
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public View getContentView() {
        if (mContentView == null) {
            inflateContentView();
        }
        return mContentView;
    }

    @NonNull
    @Override
    public ViewStub getViewStub() {
        return mViewStub;
    }

    @Nullable
    @Override
    public FunctionViewState onSaveFunctionViewState() {
        // A running countdown is cancelled first, and cancelAutoPlay calls onShow. The state
        // captured below is therefore the replay-only finished screen, and the countdown itself is
        // never saved.
        cancelAutoPlay();
        FunctionViewState functionViewState;
        if (!isVisible()) {
            functionViewState = null;
        } else {
            functionViewState = new FunctionViewState();
            // Text is flattened to String, so the red span of a countdown title is not kept. The
            // listeners are kept as the same objects.
            functionViewState.title = getTitleView().getText().toString();
            functionViewState.buttonListener1 = mBtn1ClickListener;
            functionViewState.buttonListener2 = mBtn2ClickListener;
            functionViewState.hideMsg = getHideMessageView().getText().toString();
            functionViewState.visible = getContentView().getVisibility() == View.VISIBLE;
        }
        return functionViewState;
    }

    @Override
    public void onRestoreFunctionViewState(@Nullable FunctionViewState functionViewState) {
        // A null state hides the layout. Otherwise onShow makes it visible, and setVisible then
        // applies the saved flag.
        if (functionViewState == null) {
            setVisible(false);
        } else {
            onShow(functionViewState.title, functionViewState.hideMsg, functionViewState.buttonListener1,
                    functionViewState.buttonListener2);
            setVisible(functionViewState.visible);
        }
    }

    /**
     * Plain holder that onSaveFunctionViewState fills and onRestoreFunctionViewState reads back.
     * Null listeners pass through to onShow and hide their buttons.
     */
    public static class FunctionViewState {
        public ButtonClickListener buttonListener1;
        public ButtonClickListener buttonListener2;
        public String title;
        public String hideMsg;
        public boolean visible;
    }
}
