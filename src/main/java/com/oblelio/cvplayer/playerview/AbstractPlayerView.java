/*
 * Builds and drives an Android video player surface: a FrameLayout that stacks the video surface,
 * a loading indicator, a full-size touch area, a dialog layer and an optional control layout, then
 * reflects player events in those widgets. Player callbacks from IPlayerView update buttons, time
 * labels, the seek bar and dialogs, while user input from buttons, the seek bar and gestures goes
 * back out through the PlayerViewActionGenerator held by the shared PlayerContext. Control-panel
 * visibility runs on a main-looper handler with a five-second auto-hide. Back presses go first to
 * a stack of callbacks, then to a previous player view, then to a listener. Focus changes save and
 * restore every widget's state through a PlayerViewState snapshot.
 */
package com.oblelio.cvplayer.playerview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.annotation.CallSuper;
import android.support.annotation.FloatRange;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblelio.cvplayer.CVErrorCode;
import com.oblelio.cvplayer.CVGestureDetector;
import com.oblelio.cvplayer.CVPlayerViewGestureProcessor;
import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.SeekInfo;
import com.oblelio.cvplayer.action_generator.PlayerViewActionGenerator;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.interfaces.IPlayerView;
import com.oblelio.cvplayer.popup_window.ToastPopupWindow;
import com.oblelio.cvplayer.util.PlayerLog;
import com.oblelio.cvplayer.util.PlayerToastUtil;
import com.oblelio.cvplayer.util.PlayerUtil;
import com.oblelio.cvplayer.view.AbstractCVFunctionLayout;
import com.oblelio.cvplayer.view.CVSeekBar;
import com.oblelio.cvplayer.view.ICVFunctionLayout;
import com.oblelio.cvplayer.view.ICVPlayButton;
import com.oblelio.cvplayer.view.IDispatchTouchEventView;
import com.oblelio.cvplayer.view.ILoadingView;

import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * 视频播放器的显示部分{@link View}.
 * <p>
 * 该类实现了{@link  IPlayerView}的部分抽象方法，留下了
 * {@link #onShowControllerView()}，
 * {@link #onHideControllerView()}
 * 等供自行实现
 * <p>
 * 该类包含的组件有
 * {@link #getBottomControllerView()}底部栏，
 * {@link #getFunctionLayout()} 对话框弹出框，
 * {@link #getCloseButton()} 关闭按钮，
 * {@link #getTitleTextView() 标题},
 * {@link #getDefinitionTextView() 切换清晰度按钮},
 * {@link #getPlayButtons()} 播放和暂停按钮,
 * {@link #getCurrentPositionTextView() 当前进度},
 * {@link #getDurationTextView() 总时长},
 * {@link #getSeekBar() 进度条},
 * {@link #getLoadingView() 缓冲和加载的切换组件}
 */
public abstract class AbstractPlayerView extends FrameLayout
        implements View.OnClickListener,
        CVPlayerViewGestureProcessor.PlayerGestureView,
        IPlayerView,
        ICVFunctionLayout.OnVisibleListener {

    /**
     * Shared with the rest of the player; supplies the state store read for durations and
     * positions, and the action generator that receives every user command.
     */
    protected final PlayerContext playerContext;
    /**
     * Where onBackPressed hands control when no back callback is pending, by making this view the
     * context's current player view again.
     */
    public AbstractPlayerView previousPlayerView;// 上一级的显示组件，null代表没有了
    public OnPlayerViewClickListener playerViewClickListener;
    /**
     * Definition name to definition id, set from onShowStartPlay and cleared on each new video so
     * a stale list never carries over.
     */
    private Map<String, Integer> mDefinitionsMap;
    /**
     * One shared instance, so removeCallbacks can cancel exactly the pending auto-hide before a
     * new one is posted.
     */
    private final Runnable mHideControllerViewRunnable = new Runnable() {
        @Override
        public void run() {
            setControllerViewVisible(false);
        }
    };
    private boolean mIsPlayerFocused; // 播放器是否获取焦点
    private final CVPlayerViewGestureProcessor mGestureProcessor;
    /**
     * Returning false removes the handler after its first call, so doWhenUiThreadIdle runs once
     * per attach, on the first idle pass of the main queue.
     */
    private final MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            doWhenUiThreadIdle();
            return false;
        }
    };
    private ToastPopupWindow mToastPopupWindow;
    /**
     * Last-in first-out: each back press pops and runs only the most recently pushed callback.
     */
    protected final Stack<IOnBackPress> mOnBackPressCallBackList = new Stack<>();
    /**
     * Returned by getHandler, so every delayed task here posts to the main looper and is cleared
     * together on detach.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CVGestureDetector mCVGestureDetector;

    /**
     * True while a drag of the seek bar or a scroll-seek gesture is under way; progress updates
     * from the player are ignored meanwhile so they don't overwrite the preview.
     */
    private boolean mIsSeekingProgress = false;
    /**
     * Starts true, so the first setControllerViewVisible(true) does nothing; the panel counts as
     * already shown.
     */
    private boolean mIsControllerViewVisible = true;
    private boolean mIsLocalPlay = false;// 默认非本地播放
    private View mTouchView;
    private boolean mInvalidWindowFocusChange = false; // true则代表不处理window对焦的改变事件
    private int mVideoWidth; // 视频的宽
    private int mVideoHeight; // 视频的高

    /**
     * Last size reported by onSizeChanged; stays zero until the first layout pass.
     */
    protected int mWidth;
    protected int mHeight;


    public AbstractPlayerView(@NonNull Context context, PlayerContext playerContext) {
        super(context);
        this.playerContext = playerContext;

        // The calculator below turns a horizontal scroll into a target position, and the detector
        // built after it feeds raw touch events into this processor.
        mGestureProcessor = new CVPlayerViewGestureProcessor(
                getContext(),
                this,
                new CVPlayerViewGestureProcessor.SeekCalculator() {
                    @Nullable
                    @Override
                    public SeekInfo onSeekChange(@FloatRange(from = -1, to = 1) float scrollRate) {
                        // Stays null when there is no state store, no current video or a zero
                        // duration, so callers must treat null as "no seek".
                        SeekInfo seekInfo = null;
                        if (playerContext.getPlayerStateStore() != null) {
                            CVPlayerInfo currentCVPlayerInfo = playerContext.getPlayerStateStore().getCurrentCVPlayerInfo();
                            if (currentCVPlayerInfo != null && currentCVPlayerInfo.getDuration() != 0) {
                                seekInfo = new SeekInfo();
                                long duration = currentCVPlayerInfo.getDuration();
                                long position = currentCVPlayerInfo.getCurrentPosition();
                                float seekCountFactor = 0.4F;
                                // Scroll rate scales the whole duration, then 0.4 damps it; e.g.
                                // duration 600000 ms, position 120000, rate 0.5 gives 120000 + 0.4
                                // × 0.5 × 600000 = 240000 ms.
                                long seekPosition = (long) (position +
                                        seekCountFactor * (scrollRate * duration));
                                // Capped at the duration so a long forward scroll lands on the
                                // end.
                                seekPosition = Math.min(seekPosition, duration);
                                // Floored at zero so a long backward scroll lands on the start.
                                seekPosition = Math.max(seekPosition, 0);
                                seekInfo.duration = duration;
                                seekInfo.currentPosition = position;
                                seekInfo.seekingPosition = seekPosition;
                            }
                        }
                        return seekInfo;
                    }

                    @Override
                    public boolean onSeekEnable() {
                        // Scroll seeking is allowed only once a video with a known, non-zero
                        // duration is current; this uses the same test as onSeekChange.
                        boolean result = false;
                        if (playerContext.getPlayerStateStore() != null) {
                            CVPlayerInfo currentCVPlayerInfo = playerContext.getPlayerStateStore().getCurrentCVPlayerInfo();
                            if (currentCVPlayerInfo != null && currentCVPlayerInfo.getDuration() != 0) {
                                result = true;
                            }
                        }
                        return result;
                    }
                });
        mCVGestureDetector = new CVGestureDetector(getContext(), mGestureProcessor);
        // Runs inside the constructor, so subclass overrides of the abstract getters it calls must
        // not depend on the subclass's own field initializers.
        init();
    }

    @CallSuper
    protected void init() {
        // Hardware volume keys then adjust the music stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Children are added in drawing order: video, loading indicator, touch area, dialog layer,
        // then controls; later children sit above earlier ones and get touches first, so controls
        // and dialogs take taps before the touch area.
        centerLayoutParams.gravity = Gravity.CENTER;// 设置视频居中
        // 添加surfaceView
        if (getSurfaceView() != null) {
            addView(getSurfaceView(), centerLayoutParams);
        } else if (getSurfaceTexture() != null) {
            addView(getTextureView(), centerLayoutParams);
        }
        // 设置loadingView的居中模式
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.gravity = Gravity.CENTER;
        View loadingView = getLoadingView().getView();
        // Keeps any layout params the subclass already gave its loading view and only falls back
        // to centred wrap-content.
        if (loadingView.getLayoutParams() == null) {
            loadingView.setLayoutParams(loadingLayoutParams);
        }
        addView(loadingView);
        // 添加可点击区域
        mTouchView = new View(getContext());
        // The touch area never draws; it exists only to receive taps and gestures over the whole
        // player.
        mTouchView.setId(R.id.touch_able);
        mTouchView.setLayoutParams(getTouchableViewLayoutParams());
        mTouchView.setWillNotDraw(true);
        mTouchView.setOnClickListener(this);
        addView(mTouchView);
        // 添加对话框控件
        addView(
                getFunctionLayout().getViewStub(),
                new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        // Lets onFunctionLayoutShow hide the controls whenever a dialog appears.
        getFunctionLayout().setOnVisibleListener(this);

        // A layout id of -1 or 0 means the subclass has no control layout to inflate.
        if (getControlViewLayoutId() != -1 && getControlViewLayoutId() != 0) {
            View topControllerView = View.inflate(getContext(), getControlViewLayoutId(), null);
            FrameLayout.LayoutParams topLp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(topControllerView, topLp);

        }
    }

    protected abstract SurfaceView getSurfaceView();

    protected abstract TextureView getTextureView();

    @LayoutRes
    protected abstract int getControlViewLayoutId();

    protected abstract void onPlayerFocusLoss();

    protected abstract void onPlayerFocusGain();

    protected abstract void onHideControllerView();

    protected abstract void onShowControllerView();

    protected abstract void onShowOnLineVideoOpening(Bundle options, CVPlayerInfo cvPlayerInfo);

    protected abstract void onShowLocalVideoOpening(Bundle options, CVPlayerInfo cvPlayerInfo);

    @NonNull
    protected abstract ILoadingView getLoadingView();

    /**
     * 可点击区域的布局参数
     *
     * @return 可点击区域的布局参数
     */
    @NonNull
    protected abstract FrameLayout.LayoutParams getTouchableViewLayoutParams();

    /**
     * 底部控制面板
     *
     * @return 底部的viewGroup
     */
    protected abstract View getBottomControllerView();

    /**
     * 顶部控制面板
     *
     * @return 顶部的viewGroup
     */
    protected abstract View getTopControllerView();

    /**
     * 播放和暂停的切换按钮集合
     *
     * @return play_pause_group
     */
    @NonNull
    protected abstract Set<ICVPlayButton> getPlayButtons();

    /**
     * 视频标题
     *
     * @return video_title
     */
    @Nullable
    protected abstract TextView getTitleTextView();

    /**
     * 关闭窗口按钮
     *
     * @return close_button
     */
    @NonNull
    protected abstract View getCloseButton();

    /**
     * 当前播放进度：显示时分秒
     *
     * @return current_position
     */
    @NonNull
    protected abstract TextView getCurrentPositionTextView();

    /**
     * 视频时长:显示时分秒
     *
     * @return duration
     */
    @NonNull
    protected abstract TextView getDurationTextView();

    /**
     * 进度条：进度是分成100份的
     *
     * @return progress_seekbar
     */
    @NonNull
    protected abstract CVSeekBar getSeekBar();

    /**
     * 切换清晰度
     *
     * @return definition_选择清晰度的view
     */
    protected abstract TextView getDefinitionTextView();

    /**
     * 全局的对话框和toast界面
     */
    @NonNull
    public abstract ICVFunctionLayout getFunctionLayout();


    /**
     * Follows the chain of ContextWrapper base contexts until it reaches an Activity, then casts
     * it, so the host must be an AppCompatActivity.
     */
    protected final AppCompatActivity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return (AppCompatActivity) context;
    }

    public PlayerViewActionGenerator getIPlayerViewActionGenerator() {
        return playerContext.getPlayerViewActionGenerator();
    }

    /**
     * 点击事件的处理放在这里
     */
    @Override
    public void onClick(View view) {

    }


    /**
     * 标记是否无效window对焦事件的回调，有些时候不想处理window对焦的事件
     *
     * @param invalidWindowFocusChange 如果为true就不处理window对焦的事件了
     * @return this
     */
    public AbstractPlayerView setInvalidWindowFocusChange(boolean invalidWindowFocusChange) {
        // Returns this so the call can be chained.
        mInvalidWindowFocusChange = invalidWindowFocusChange;
        return this;
    }

    public boolean isInvalidWindowFocusChange() {
        return mInvalidWindowFocusChange;
    }


    /**
     * 视频打开时的回调
     */
    @CallSuper
    @Override
    public void onShowVideoOpening(Bundle state, CVPlayerInfo cvPlayerInfo) {
        // The local-play flag travels in the options Bundle under "isLocalPlay"; when it is absent
        // the video is treated as online.
        boolean isLocalPlay = state.getBoolean("isLocalPlay", false);
        setIsLocalPlay(isLocalPlay);
        mDefinitionsMap = null;
        // Type 0 means a tap on the play button pauses, matching a video that is about to play.
        setPlayButtonsClickEventType(0);
        getFunctionLayout().setVisible(false);
        if (getTitleTextView() != null) {
            getTitleTextView().setText(cvPlayerInfo.getTitle());
        }
        // Local files have no quality options, so the definition label shows the offline text and
        // is disabled; online videos show the default label until onShowStartPlay supplies the
        // real list.
        if (isLocalPlay) {
            getDefinitionTextView().setText(R.string.cv_offline_play);
            getDefinitionTextView().setEnabled(false);
            onShowLocalVideoOpening(state, cvPlayerInfo);
        } else {
            getDefinitionTextView().setText(R.string.cv_default);
            getDefinitionTextView().setEnabled(true);
            onShowOnLineVideoOpening(state, cvPlayerInfo);
        }
        // Shown last so the five-second auto-hide starts once the opening layout is in place.
        setControllerViewVisible(true);
        onShowNextPlayInfoId(playerContext.getPlayerStateStore().getNextPlayId());
        onSubtitleConfigChange(false);
    }

    protected abstract void onShowNextPlayInfoId(String nextPlayInfoId);

    public boolean isLocalPlay() {
        return mIsLocalPlay;
    }

    @Override
    public void onShowPause() {
        // Type 1 makes the next tap on the play button resume.
        setPlayButtonsClickEventType(1);
    }

    @CallSuper
    @Override
    public void onShowLoading(int loadingType) {
        PlayerLog.d("onShowLoading");
        this.getLoadingView().setVisible(true);
    }

    @CallSuper
    @Override
    public void onHideLoading() {
        PlayerLog.d("onHideLoading");
        this.getLoadingView().setVisible(false);
    }

    @CallSuper
    @Override
    public void onShowError(CVErrorCode errorCode, Bundle options) {
        // Type 3 makes the next tap on the play button restart without the flag that type 4
        // passes.
        setPlayButtonsClickEventType(3);
        PlayerToastUtil.showToast(getContext(), errorCode.getErrorDesc());
        this.getFunctionLayout().onShowError(errorCode, options);
    }

    public Map<String, Integer> getDefinitionsMap() {
        return mDefinitionsMap;
    }

    /**
     * 体现了PlayerView的开始播放
     *
     * @param definitionsMap definitionsMap
     */
    @CallSuper
    @Override
    public void onShowStartPlay(long duration, int currentDefinition, @Nullable Map<String, Integer> definitionsMap) {
        // Back to "tap pauses", since playback is running.
        setPlayButtonsClickEventType(0);
        // With a null map the label keeps what onShowVideoOpening set.
        if (definitionsMap != null) {
            mDefinitionsMap = definitionsMap;
            // The map is keyed by name, so it is inverted to id to name to find the label for
            // currentDefinition; an id not in the map gives a null label.
            Map<Integer, String> reverseMapForDefinition = PlayerUtil.reverseMap(mDefinitionsMap);
            getDefinitionTextView().setText(reverseMapForDefinition.get(currentDefinition));
            getDefinitionTextView().setEnabled(true);
        }
    }

    @Override
    public boolean isPlayerFocused() {
        return mIsPlayerFocused;
    }


    @Override
    public void onSetCoverImage(Bitmap coverBitmap) {

    }


    @Override
    public void onShowToast(@NonNull String message, @Nullable String okText,
                            @Nullable View.OnClickListener listener) {
        // Created lazily on the first toast and reused afterwards, with its message replaced each
        // time.
        if (mToastPopupWindow == null) {
            mToastPopupWindow = new ToastPopupWindow(getContext());
        }
        mToastPopupWindow.setMessage(message, okText, listener);
        mToastPopupWindow.show(this);
    }

    /**
     * 返回已经缓冲的百分比
     */
    @Override
    public void onBufferingUpdate(float percent) {
        PlayerLog.d("onBufferingUpdate:" + percent);
        // The buffered percentage is truncated to a whole number for the 0 to 100 seek bar.
        getSeekBar().setSecondaryProgress((int) percent);
    }

    @Override
    public void onBeforePlayViewEvent(Message message) {

    }

    @Override
    public void onFunctionLayoutShow() {
        // 对话框显示的时候,隐藏控制面板
        setControllerViewVisible(false);
    }

    @Override
    public void onFunctionLayoutHide() {

    }

    @Override
    public Handler getHandler() {
        // Overrides View.getHandler so posted work always goes to this main-looper handler, even
        // before the view is attached.
        return mMainHandler;
    }

    @Override
    public void onVideoStartRender() {

    }

    @CallSuper
    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        // Kept so onPlayerFocusWillLose can save the size and a later focus gain can replay it.
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * 拖动进度条的过程中，视频停留在当前进度，直到进度条变化完成之后，则更新真正的数据进去
     */
    protected boolean isSeekingProgress() {
        return mIsSeekingProgress;
    }

    protected void setSeekingProgress(boolean seekingProgress) {
        mIsSeekingProgress = seekingProgress;
    }

    @Override
    public void onShowAuditionFinish() {
        // Shows a two-button dialog: buy passes to the click listener if one is set, replay
        // restarts with true, the same call play-button type 4 uses.
        AbstractCVFunctionLayout.FunctionViewState functionViewState = new AbstractCVFunctionLayout.FunctionViewState();
        functionViewState.title = "试听结束，请购买";
        functionViewState.buttonListener1 = new ICVFunctionLayout.ButtonClickListener(getContext().getString(R.string.cv_buy)) {
            @Override
            public void onClick(View view) {
                if (playerViewClickListener != null) {
                    playerViewClickListener.onPayClick();
                }
            }
        };
        functionViewState.buttonListener2 = new ICVFunctionLayout.ButtonClickListener(getContext().getString(R.string.cv_replay)) {
            @Override
            public void onClick(View view) {
                getIPlayerViewActionGenerator().restart(true);
            }
        };
        onShowFunctionLayout(functionViewState);
    }

    @CallSuper
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeIdleHandler on detach; since the handler returns false it may already
        // be gone by then.
        Looper.myQueue().addIdleHandler(mIdleHandler);
        // The close button runs the same back chain as a back press.
        getCloseButton().setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // Each button starts at type 1 and maps the type it reports when tapped to an action: 0
        // pause, 1 resume, 3 restart(false), 4 restart(true); other values do nothing.
        for (ICVPlayButton playButton : getPlayButtons()) {
            playButton.setClickEventType(1);
            playButton.setOnClickListener(new ICVPlayButton.PlayButtonClickListener() {
                @Override
                public void onClick(int type) {
                    switch (type) {
                        case 0:
                            getIPlayerViewActionGenerator().pause();
                            break;
                        case 1:
                            getIPlayerViewActionGenerator().resume();
                            break;
                        case 3:
                            getIPlayerViewActionGenerator().restart(false);
                            break;
                        case 4:
                            getIPlayerViewActionGenerator().restart(true);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags act; progress set by showProgress arrives with fromUser false,
                // so it never loops back into a seek.
                if (fromUser) {
                    @Nullable SeekInfo seekInfo = getSeekInfo(progress);
                    if (seekInfo != null) {
                        showProgress(seekInfo.seekingPosition, seekInfo.duration);
                        // Local files seek live on every drag step; online videos wait for
                        // onStopTrackingTouch and seek once.
                        if (isLocalPlay()) {
                            getIPlayerViewActionGenerator().seek(seekInfo.seekingPosition);
                        }
                    }
                }
            }

            @Nullable
            private SeekInfo getSeekInfo(int progress) {
                SeekInfo seekInfo = null;
                if (playerContext.getPlayerStateStore() != null) {
                    CVPlayerInfo currentCVPlayerInfo = playerContext.getPlayerStateStore().getCurrentCVPlayerInfo();
                    if (currentCVPlayerInfo != null && currentCVPlayerInfo.getDuration() != 0) {
                        seekInfo = new SeekInfo();
                        // Progress is a percentage of the duration; e.g. progress 25 on 600000 ms
                        // gives 150000 ms, capped at the duration.
                        long seekPosition = (long) (progress * 0.01F * currentCVPlayerInfo.getDuration());
                        seekPosition = Math.min(seekPosition, currentCVPlayerInfo.getDuration());
                        seekInfo.duration = currentCVPlayerInfo.getDuration();
                        seekInfo.seekingPosition = seekPosition;
                        seekInfo.currentPosition = currentCVPlayerInfo.getCurrentPosition();

                    }
                }
                return seekInfo;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Blocks player progress updates so the drag preview isn't overwritten.
                setSeekingProgress(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setSeekingProgress(false);
                // Online playback issues its single seek here, at the final thumb position, after
                // the seeking flag is cleared.
                if (!isLocalPlay()) {
                    int progress = seekBar.getProgress();
                    SeekInfo seekPosition = getSeekInfo(progress);
                    if (seekPosition != null) {
                        showProgress(seekPosition.seekingPosition, seekPosition.duration);
                        getIPlayerViewActionGenerator().seek(seekPosition.seekingPosition);
                    }
                }
            }
        });
        // Every touch on the touch area goes to the gesture detector and is consumed, so single
        // tap, double tap and scroll seeking all start here.
        this.mTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCVGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Any touch inside a control bar that can report dispatched events restarts the
        // five-second hide timer, so the panel stays up while in use.
        if (getBottomControllerView() instanceof IDispatchTouchEventView) {
            ((IDispatchTouchEventView) getBottomControllerView()).setOnDispatchTouchEvent(new IDispatchTouchEventView.OnDispatchTouchEvent() {
                @Override
                public void onDispatchTouchEvent(MotionEvent event) {
                    hideControllerViewDelay();
                }
            });
        }
        if (getTopControllerView() instanceof IDispatchTouchEventView) {
            ((IDispatchTouchEventView) getTopControllerView()).setOnDispatchTouchEvent(new IDispatchTouchEventView.OnDispatchTouchEvent() {
                @Override
                public void onDispatchTouchEvent(MotionEvent event) {
                    hideControllerViewDelay();
                }
            });
        }
    }

    @CallSuper
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also drops any pending auto-hide, because all delayed tasks live on the main handler.
        Looper.myQueue().removeIdleHandler(mIdleHandler);
        this.getFunctionLayout().onDetachedFromWindow();
        getHandler().removeCallbacksAndMessages(null);
    }

    @CallSuper
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 可以通过setInvalidWindowFocusChange设置不通知播放器,对话框总会收到window焦点的改变
        if (!isInvalidWindowFocusChange()) {
            getIPlayerViewActionGenerator().onWindowFocusChange(hasWindowFocus);
        }
        getFunctionLayout().onWindowFocusChange(hasWindowFocus);
    }

    @CallSuper
    @Override
    public void onShowComplete(CVPlayerInfo cvPlayerInfo) {
        // Type 4 makes the next tap on the play button restart with true; a null info still shows
        // the completion dialog with null title and id.
        setPlayButtonsClickEventType(4);
        String videoTitle = null;
        String videoId = null;
        if (cvPlayerInfo != null) {
            videoTitle = cvPlayerInfo.getTitle();
            videoId = cvPlayerInfo.getVideoId();
        }
        getFunctionLayout().onShowPlayComplete(videoTitle, videoId);
    }

    public void setScrollGestureEnable(boolean enable) {
        mGestureProcessor.setScrollEnable(enable);
    }

    public void setDoubleClickEventEnable(boolean enable) {
        mGestureProcessor.setDoubleClickEventEnable(enable);
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; a wrong type fails with a
     * ClassCastException at the call site.
     */
    protected <T extends View> T $(@IdRes int viewId) {
        return (T) findViewById(viewId);
    }

    @CallSuper
    @Override
    public void onPlayProgressUpdating(long currentPosition, long duration) {
        // While the user is seeking, the preview position owns the labels and seek bar.
        if (!isSeekingProgress()) {
            showProgress(currentPosition, duration);
        }
    }

    /**
     * Both labels are always updated; the seek bar only when the duration is non-zero, which
     * avoids dividing by zero.
     */
    private void showProgress(long currentPosition, long duration) {
        // 显示当前时间
        this.getCurrentPositionTextView().setText(PlayerUtil.ms2HMS((currentPosition)));
        // 显示视频总时长
        this.getDurationTextView().setText(PlayerUtil.ms2HMS((duration)));
        // 显示视频的百分比(滑动条)(0~100)
        if (duration != 0) {
            // Position as a whole percentage of duration; e.g. 150000 of 600000 ms gives 25.
            int percent = (int) ((currentPosition * 100.0f) / duration);
            this.getSeekBar().setProgress(percent);
        }
    }

    @Override
    public Window getActivityWindow() {
        return getActivity().getWindow();
    }

    /**
     * 设置播放和暂停按钮的状态
     */
    protected void setPlayButtonsClickEventType(int eventType) {
        // All play buttons share one type, which lets onPlayerFocusWillLose save the type of any
        // single button.
        for (ICVPlayButton playButton : getPlayButtons()) {
            playButton.setClickEventType(eventType);
        }
    }

    @Override
    public void onShowNoticeMobileNetPlay(final String videoId, long videoSize) {
        // While the mobile-network notice is up, tapping play restarts; the continue button plays
        // the same id again with enableMobileNet set to true.
        setPlayButtonsClickEventType(3);
        // The video size is passed as text in the dialog's second slot.
        getFunctionLayout().onShow(
                getContext().getString(R.string.cv_notice_mobile_net_play),
                "" + videoSize,
                new ICVFunctionLayout.ButtonClickListener(PlayerUtil.getString(getContext(), R.string.cv_goon)) {
                    @Override
                    public void onClick(View view) {
                        Bundle extra = new Bundle();
                        extra.putBoolean("enableMobileNet", true);
                        getIPlayerViewActionGenerator().play(videoId, extra);
                    }
                }
                , null
        );
    }

    @Override
    public void onShowNetWorkUnable(final String videoId) {
        // Retry plays the id again with no extras; the settings button opens the system Wi-Fi
        // settings.
        setPlayButtonsClickEventType(3);
        getFunctionLayout().onShow(
                getContext().getString(R.string.cv_check_net_work_please),
                null,
                new ICVFunctionLayout.ButtonClickListener(PlayerUtil.getString(getContext(), R.string.cv_retry)) {
                    @Override
                    public void onClick(View view) {
                        getIPlayerViewActionGenerator().play(videoId, null);
                    }
                },
                new ICVFunctionLayout.ButtonClickListener(PlayerUtil.getString(getContext(), R.string.cv_setting), false) {
                    @Override
                    public void onClick(View view) {
                        PlayerUtil.openSystemWifiSettingActivity(AbstractPlayerView.this.getContext());
                    }
                }
        );
    }

    /**
     * 播放器界面焦点变化,获得焦点时调用{@link #onPlayerFocusGain()},失去焦点时调用{@link #onPlayerFocusLoss()}
     */
    @Override
    public void onPlayerFocusChange(boolean hasFocus) {
        // The dialog layer gets the same focus signal, and the video surfaces are hidden while
        // focus is lost and shown again on gain.
        mIsPlayerFocused = hasFocus;
        getFunctionLayout().onWindowFocusChange(hasFocus);
        if (hasFocus) {
            onPlayerFocusGain();
            if (getSurfaceView() != null) {
                getSurfaceView().setVisibility(VISIBLE);
            }
            if (getTextureView() != null) {
                getTextureView().setVisibility(VISIBLE);
            }
        } else {
            onPlayerFocusLoss();
            if (getSurfaceView() != null) {
                getSurfaceView().setVisibility(GONE);
            }
            if (getTextureView() != null) {
                getTextureView().setVisibility(GONE);
            }
        }
    }

    @Override
    public void onShowFunctionLayout(AbstractCVFunctionLayout.FunctionViewState functionViewState) {
        // Unpacks the state into the dialog layer's four-argument show call.
        getFunctionLayout().onShow(
                functionViewState.title,
                functionViewState.hideMsg,
                functionViewState.buttonListener1,
                functionViewState.buttonListener2
        );
    }

    @CallSuper
    @Override
    public void onGSStartSeek() {
        // Starts the preview, just as a seek bar drag does.
        setSeekingProgress(true);
    }

    @CallSuper
    @Override
    public void onGSSeekChange(@Nullable SeekInfo seekInfo) {
        if (seekInfo != null) {
            showProgress(seekInfo.seekingPosition, seekInfo.duration);
        }
        // Gesture seeking follows the seek bar rule: local files seek on every change, online
        // videos only when the gesture ends.
        if (isLocalPlay() && seekInfo != null) {
            getIPlayerViewActionGenerator().seek(seekInfo.seekingPosition);
        }
    }

    @CallSuper
    @Override
    public void onGSFinishSeek(@Nullable SeekInfo seekInfo) {
        // Cleared before the seek so later player progress updates show again.
        setSeekingProgress(false);
        if (!isLocalPlay() && seekInfo != null) {
            getIPlayerViewActionGenerator().seek(seekInfo.seekingPosition);
        }
    }

    /**
     * 用户单击的手势
     */
    @Override
    public void onSingleTap() {
        // A single tap toggles the panel; showing it also starts the auto-hide.
        setControllerViewVisible(!isControllerViewVisible());
    }

    /**
     * 清除隐藏控件的定时任务
     */
    protected void clearHideControllerViewDelayCallBack() {
        // Removes only the hide task; other work on the main handler is left alone.
        getHandler().removeCallbacks(mHideControllerViewRunnable);
    }

    /**
     * 显示:倒数5秒之后,隐藏控件
     */
    protected void hideControllerViewDelay() {
        // Restarts the five-second countdown from zero; when the panel is already hidden there is
        // nothing to schedule.
        if (isControllerViewVisible()) {
            // 移除之前的隐藏控件的定时任务
            clearHideControllerViewDelayCallBack();
            getHandler().postDelayed(mHideControllerViewRunnable, 5000);
        }
    }

    protected boolean isControllerViewVisible() {
        return mIsControllerViewVisible;
    }

    public void setControllerViewVisible(boolean visible) {
        // Repeating the current state does nothing, so calls that don't change visibility never
        // reset the timer or invoke the subclass hooks.
        if (mIsControllerViewVisible != visible) {
            mIsControllerViewVisible = visible;
            // 移除之前的隐藏控件的任务
            clearHideControllerViewDelayCallBack();
            if (visible) {
                onShowControllerView();
                // 显示: 倒数5秒之后,隐藏控件
                hideControllerViewDelay();
            } else {
                onHideControllerView();
            }
        }
    }

    /**
     * 双击手势,默认是当前播放器的播放和暂停
     */
    @CallSuper
    @Override
    public void onDoubleTap() {
        // Ignored until the player is ready; then it toggles between pause and resume from the
        // store's playing flag.
        if (playerContext.getPlayerStateStore().isPlayerReady()) {
            if (playerContext.getPlayerStateStore().isPlaying()) {
                getIPlayerViewActionGenerator().pause();
            } else {
                getIPlayerViewActionGenerator().resume();
            }
        }
    }

    @CallSuper
    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);
        // Stored so getPlayerViewWidth and getPlayerViewHeight can answer without a layout pass.
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * 获取控件的宽度
     *
     * @return viewWidth
     */
    @Override
    public int getPlayerViewWidth() {
        return mWidth;
    }
    /**
     * 获取控件的高度
     *
     * @return viewHeight
     */
    @Override
    public int getPlayerViewHeight() {
        return mHeight;
    }

    /**
     * <p>
     * 播放器的点击监听器，实现该接口时，可以自由地自定义一些view的点击事件，
     * -----{@link #onPayClick()}：购买的点击事件
     * -----{@link #onVideoTestClick(String, String)}：试看的点击事件
     * -----{@link #onBackPressed(View view)}：拦截返回键的动作，自定义
     */
    public interface OnPlayerViewClickListener {

        void onBackPressed(View assist);

        void onPayClick();

        void onVideoTestClick(String videoId, String coursePackageTitle);
    }

    public interface IOnBackPress {

        boolean onBackPress();
    }

    /**
     * A snapshot of the visible widget state and listener, taken when this view loses player focus
     * and handed back when it regains it.
     */
    public static class PlayerViewState {
        public boolean isLocalPlay;
        public boolean controllViewVisible;
        public int mVideoWidth;
        public int mVideoHeight;
        public String title;
        public AbstractCVFunctionLayout.FunctionViewState functionViewState;
        public boolean loadingIsVisible;
        public int playButtonClickType;
        public String positionStr;
        public String durationStr;
        public String definitionViewStr;
        public boolean definitionTextViewClickEnable;
        public Map<String, Integer> definitionMap;
        public int progressBarPrecent;
        public int progressBarSecondProgress;
        public OnPlayerViewClickListener playerViewClickListener;


    }

    /**
     * 处理返回事件
     *
     * @return 是否已经处理过返回事件 true-已经处理 false-没有处理，进入默认的流程
     */
    @CallSuper
    protected final boolean onBackPressed() {
        // Order of handling: a pushed callback first, whose result is returned; then switch back
        // to the previous player view; then the listener; only then false, which means the default
        // back handling applies.
        if (!getOnBackPressCallBackList().isEmpty()) {
            IOnBackPress iOnBackPress = getOnBackPressCallBackList().pop();
            return iOnBackPress.onBackPress();
        } else if (this.previousPlayerView != null) {
            playerContext.setIPlayerView(previousPlayerView);
            return true;
        } else if (playerViewClickListener != null) {
            this.playerViewClickListener.onBackPressed(this);
            return true;
        } else {
            return false;
        }
    }

    protected final Stack<IOnBackPress> getOnBackPressCallBackList() {
        return mOnBackPressCallBackList;
    }

    /**
     * UI主线程空闲的时候的回调
     */
    protected void doWhenUiThreadIdle() {
    }

    protected void setIsLocalPlay(boolean isLocalPlay) {
        this.mIsLocalPlay = isLocalPlay;
    }

    /**
     * 保存全局状态
     */
    @Nullable
    @Override
    public PlayerViewState onPlayerFocusWillLose() {
        // Captures labels, seek bar values, loading visibility, definitions, dialog state and the
        // click listener so another view can take over and this one can be rebuilt later.
        PlayerViewState playerViewState = new PlayerViewState();
        // 对所有视图的可见状态进行存储：离屏存储，在改画面变成前台的时候再从屏幕中恢复（要恢复所有控件的可见状态）
        // 该状态指的是点击了哪些按钮（界面中的对话框与toast）或者是通过交互动作（touch事件，比如滑动，点击）而改变了哪些空间的可见状态
        playerViewState.isLocalPlay = mIsLocalPlay;
        playerViewState.controllViewVisible = isControllerViewVisible();
        playerViewState.mVideoWidth = mVideoWidth;
        playerViewState.mVideoHeight = mVideoHeight;
        if (getTitleTextView() != null) {
            playerViewState.title = getTitleTextView().getText().toString();
        }
        playerViewState.loadingIsVisible = getLoadingView().isVisible();
        // 只需要给个值就行了，所以随便取一个playButton就行了
        playerViewState.playButtonClickType = getPlayButtons().iterator().next().getClickEventType();
        playerViewState.positionStr = getCurrentPositionTextView().getText().toString();
        playerViewState.progressBarPrecent = getSeekBar().getProgress();
        playerViewState.progressBarSecondProgress = getSeekBar().getSecondaryProgress();
        playerViewState.durationStr = getDurationTextView().getText().toString();
        playerViewState.definitionViewStr = getDefinitionTextView().getText().toString();
        playerViewState.definitionTextViewClickEnable = getDefinitionTextView().isEnabled();
        playerViewState.definitionMap = mDefinitionsMap;
        playerViewState.functionViewState = getFunctionLayout().onSaveFunctionViewState();
        playerViewState.playerViewClickListener = this.playerViewClickListener;

        return playerViewState;
    }

    /**
     * 恢复全局状态
     */
    @Override
    public void onPlayerFocusWillGain(@Nullable PlayerViewState playerViewState) {
        // A null state leaves the view untouched.
        if (playerViewState != null) {
            setIsLocalPlay(playerViewState.isLocalPlay);
            // The panel is always shown on restore, which also starts its auto-hide.
            setControllerViewVisible(true);
            // Sets the video size through the same hook as a live size change, so subclass
            // overrides see it.
            onVideoSizeChange(playerViewState.mVideoWidth, playerViewState.mVideoHeight);
            if (getTitleTextView() != null) {
                getTitleTextView().setText(playerViewState.title);
            }
            getLoadingView().setVisible(playerViewState.loadingIsVisible);
            setPlayButtonsClickEventType(playerViewState.playButtonClickType);
            getCurrentPositionTextView().setText(playerViewState.positionStr);
            getSeekBar().setProgress(playerViewState.progressBarPrecent);
            getSeekBar().setSecondaryProgress(playerViewState.progressBarSecondProgress);
            getDurationTextView().setText(playerViewState.durationStr);
            getDefinitionTextView().setText(playerViewState.definitionViewStr);
            getDefinitionTextView().setEnabled(playerViewState.definitionTextViewClickEnable);
            mDefinitionsMap = playerViewState.definitionMap;
            getFunctionLayout().onRestoreFunctionViewState(playerViewState.functionViewState);
            //设置下一个playId信息
            onShowNextPlayInfoId(playerContext.getPlayerStateStore().getNextPlayId());
            this.playerViewClickListener = playerViewState.playerViewClickListener;
        }
    }
}
