/*
 * Runs video playback full screen in landscape. When attached to a window it saves the activity's
 * requested orientation, forces sensor landscape, hides the status and navigation bars, and wires
 * the controller buttons to popups or to the action generator. When detached it undoes each of
 * these steps. A lock flag disables scroll and double-click gestures, and while it is set only the
 * lock icon shows and hides, not the top and bottom controller groups. Brightness, volume and seek
 * gesture callbacks drive three popups that are created on first use.
 */
package com.oblelio.cvplayer.playerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.PlayerStateStore;
import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.SeekInfo;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.popup_window.BrightnessPopWindow;
import com.oblelio.cvplayer.popup_window.CVAbstractPopupWindow;
import com.oblelio.cvplayer.popup_window.CVChangeDefinitionPopupWindow;
import com.oblelio.cvplayer.popup_window.CVChangeSpeedPopupWindow;
import com.oblelio.cvplayer.popup_window.CVSettingPopupWindow;
import com.oblelio.cvplayer.popup_window.CVVideoListPopupWindow;
import com.oblelio.cvplayer.popup_window.SeekPopWindow;
import com.oblelio.cvplayer.popup_window.VolumePopWindow;
import com.oblelio.cvplayer.util.PlayerLog;
import com.oblelio.cvplayer.util.PlayerToastUtil;
import com.oblelio.cvplayer.util.PlayerUtil;
import com.oblelio.cvplayer.view.AbstractCVPlayButton;
import com.oblelio.cvplayer.view.CVFullScreenFunctionLayout;
import com.oblelio.cvplayer.view.CVSeekBar;
import com.oblelio.cvplayer.view.ICVFunctionLayout;
import com.oblelio.cvplayer.view.ICVPlayButton;
import com.oblelio.cvplayer.view.ILoadingView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全屏播放的界面
 */

public class CVFullScreenPlayerView extends AbstractSurfacePlayerView {
    public static final String TAG = "CVFullScreenPlayerView";
    /**
     * Holds the orientation captured just before landscape is forced in onAttachedToWindow, so
     * onDetachedFromWindow can put it back.
     */
    private int mDefaultRequestedOrientation;
    private ViewGroup mViewGroupTop;
    private ViewGroup mViewGroupBottom;
    private ImageView mIvBack;
    private ImageView mIvSetting;
    private TextView mTvPlayList;
    private ImageView mLock;
    private ImageView mNext;
    private TextView mTvSpeed;
    private TextView mTvDefinition;
    private TextView mTvSubtitle;
    private FrameLayout.LayoutParams mTouchableViewLayoutParams;
    /**
     * Becomes true when the visibility listener sees the status bar come back, and false again
     * whenever hideSystemBar runs.
     */
    private boolean mSystemUIVisible;

    /**
     * Posted with a delay by the system UI visibility listener and removed again on detach, so the
     * bars are hidden once more after the user has revealed them.
     */
    private final Runnable mHideSystemBarRunnable = new Runnable() {
        @Override
        public void run() {
            hideSystemBar();
        }
    };
    private TextView mCurrentPositionTextView;
    private TextView mDurationTextView;
    private CVSeekBar mSeekBar;
    private TextView mTitleTextView;
    private ILoadingView mLoadingView;
    /**
     * Insertion-ordered set that getPlayButtons fills lazily with the single play button from the
     * layout.
     */
    private final Set<ICVPlayButton> mICVPlayButtonSet = new LinkedHashSet<>();
    /**
     * The four controller animators are built on first request and then reused on every later
     * start, so each show or hide replays the same instance.
     */
    private Animator mHideControllerAnimator = null;
    private Animator mHideLockerAnimator = null;
    private Animator mShowLockerAnimator = null;
    private Animator mShowControllerAnimator = null;
    /**
     * Gesture popups are created lazily by their getters and kept for the life of this view.
     */
    BrightnessPopWindow mBrightnessPopupWindow = null;
    SeekPopWindow mSeekingPopupWindow = null;
    VolumePopWindow mVolumePopupWindow = null;

    public CVFullScreenPlayerView(@NonNull Context context, PlayerContext playerContext) {
        super(context, playerContext);
    }

    @Override
    protected void init() {
        super.init();
        // Scroll gestures start enabled; setLocked switches them off and on afterwards.
        setScrollGestureEnable(true);
        mViewGroupTop = (ViewGroup) $(R.id.top);
        mViewGroupBottom = (ViewGroup) $(R.id.bottom);
        mIvBack = (ImageView) $(R.id.ib_back);
        mIvSetting = (ImageView) $(R.id.ib_setting);
        mTvPlayList = (TextView) $(R.id.tv_play_list);
        mLock = (ImageView) $(R.id.ib_lock);
        mNext = (ImageView) $(R.id.ib_next);
        mTvSpeed = (TextView) $(R.id.tv_change_speed);
        mTvDefinition = (TextView) $(R.id.tv_video_definition);
        mTvSubtitle = (TextView) $(R.id.tv_subtitle);
    }


    @NonNull
    @Override
    public ICVFunctionLayout getFunctionLayout() {
        // Built only on the first call, so every later call returns the same function layout.
        if (mFunctionLayout == null) {
            mFunctionLayout = new CVFullScreenFunctionLayout(getContext(), playerContext);
        }
        return mFunctionLayout;
    }

    private CVFullScreenFunctionLayout mFunctionLayout;

    /**
     * 播放器界面的事件是否被锁定了
     */
    private boolean mPlayerViewLocked;

    public boolean isPlayerViewLocked() {
        return mPlayerViewLocked;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view must be focusable and hold focus, otherwise the key listener below never
        // receives the back key.
        setFocusableInTouchMode(true);
        this.requestFocus();
        // 监听返回事件
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 当全屏时候,back按钮直接监听到
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key-up event is handed to onBackPressed, so one press is handled
                    // once; key-down and all other keys return false and pass through.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return onBackPressed();
                    }
                }
                return false;
            }
        });
        // Captured before it is overwritten on the next line, because detach restores exactly this
        // value.
        mDefaultRequestedOrientation = getActivity().getRequestedOrientation();
        // 横屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        hideSystemBar();
        // Taps on the top and bottom bars go to this view's own click handler rather than to the
        // touch area behind them.
        mViewGroupTop.setOnClickListener(this);
        mViewGroupBottom.setOnClickListener(this);
        /*播放下一节*/
        mNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String nextPlayInfoId = playerContext.getPlayerStateStore().getNextPlayId();
                // A null or empty next id means the current item is last in the chapter, so a
                // toast is shown instead of starting playback.
                if (TextUtils.isEmpty(nextPlayInfoId)) {
                    String tips = getResources().getString(R.string.cv_is_last_in_chapter);
                    PlayerToastUtil.showToast(v.getContext(), tips);
                } else {
                    getIPlayerViewActionGenerator().play(nextPlayInfoId, null);
                }
            }
        });
        /*设置*/
        mIvSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh settings popup is built on each click; its network-test entry calls
                // testNet.
                CVSettingPopupWindow settingPopupWindow = new CVSettingPopupWindow(getContext());
                settingPopupWindow.setOnSettingClickListener(new CVSettingPopupWindow.OnSettingClickListener() {
                    @Override
                    public void onNetTestClick() {
                        testNet();
                    }
                });
                showPopupWindow(settingPopupWindow);
            }
        });

        /*播放列表*/
        mTvPlayList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PlayerStateStore playerStateStore = playerContext.getPlayerStateStore();
                // The list follows the iteration order of the store's map values, and indexOf
                // gives -1 when the current info is absent, the same value used when there is no
                // current info at all.
                List<CVPlayerInfo> cvPlayerInfoList = new ArrayList<>(playerStateStore.getVideoPlayBeanMap().values());
                CVPlayerInfo currentCVPlayerInfo = playerStateStore.getCurrentCVPlayerInfo();
                int currentIndex = currentCVPlayerInfo == null ? -1 : cvPlayerInfoList.indexOf(currentCVPlayerInfo);
                CVVideoListPopupWindow cvVideoListPopupWindow = new CVVideoListPopupWindow(
                        getContext(), playerStateStore.getChapterName(), currentIndex, playerStateStore.getCurrentPlayerInfoId(), cvPlayerInfoList);
                cvVideoListPopupWindow.setOnItemClickListener(new CVVideoListPopupWindow.OnItemClickListener() {
                    @Override
                    public boolean onItemClick(int position, CVPlayerInfo cvPlayerInfo) {
                        // Playing the tapped item reuses the same play path as the next button,
                        // with the item's video id and no extra bundle.
                        getIPlayerViewActionGenerator().play(cvPlayerInfo.getVideoId(), null);
                        return true;
                    }
                });
                showPopupWindow(cvVideoListPopupWindow);
            }
        });

        /*播放速度*/
        mTvSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CVChangeSpeedPopupWindow changeViewSpeedPopupWindow = new CVChangeSpeedPopupWindow(getContext());
                changeViewSpeedPopupWindow.setOnSpeedChangeListener(new CVChangeSpeedPopupWindow.OnSpeedChangeListener() {
                    @Override
                    public void onSpeedChange(float speed) {
                        // The chosen speed goes straight to the action generator; this view keeps
                        // no copy of it.
                        getIPlayerViewActionGenerator().setPlaybackSpeed(speed);
                    }
                });
                showPopupWindow(changeViewSpeedPopupWindow);
            }
        });
        /* 清晰度*/
        mTvDefinition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An absent or empty definition map cannot fill the popup, so the user gets an
                // error toast and nothing opens.
                if ((getDefinitionsMap() == null) || (getDefinitionsMap().isEmpty())) {
                    PlayerToastUtil.showToast(getContext(), R.string.cv_obtain_definition_error);
                    return;
                }

                // The label currently shown on the definition button is passed in as the selected
                // entry.
                CVChangeDefinitionPopupWindow cvChangeDefinitionPopupWindow = new CVChangeDefinitionPopupWindow(getContext(),
                        mTvDefinition.getText().toString(), getDefinitionsMap());
                cvChangeDefinitionPopupWindow.setOnDefinitionChangeListener(new CVChangeDefinitionPopupWindow.OnDefinitionChangeListener() {
                    @Override
                    public void onDefinitionChange(String definitionDesp) {
                        // The popup reports a label, and the same map turns it back into its
                        // integer definition before the label is also written to the button.
                        final Integer definition = getDefinitionsMap().get(definitionDesp);
                        getIPlayerViewActionGenerator().setDefinition(definition);
                        mTvDefinition.setText(definitionDesp);
                    }
                });

                showPopupWindow(cvChangeDefinitionPopupWindow);
            }
        });

        // The animation is chosen from the old lock state before the flag is flipped. For example,
        // when unlocked the controllers fade out and then setLocked(true) runs; when locked they
        // fade in and the view is unlocked.
        mLock.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换锁定解状态
                        if (isPlayerViewLocked()) {
                            getShowControllerAnimator().start();
                        } else {
                            getHideControllerAnimator().start();
                        }
                        setLocked(!isPlayerViewLocked());
                    }
                }
        );

        /*隐藏虚拟按键*/
        getActivityWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 系统栏重新显示时,延迟后再次隐藏
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mSystemUIVisible = true;
                    getHandler().removeCallbacks(mHideSystemBarRunnable);
                    getHandler().postDelayed(mHideSystemBarRunnable, 2000L);
                }
            }
        });
    }

    /**
     * 设置事件锁定
     */
    public void setLocked(boolean playerViewLocked) {
        // Stores the flag, marks the lock icon selected while locked, and turns scroll and
        // double-click gestures off while locked and back on when unlocked.
        mPlayerViewLocked = playerViewLocked;

        mLock.setSelected(isPlayerViewLocked());

        final boolean gestureEnable = !isPlayerViewLocked();
        setScrollGestureEnable(gestureEnable);

        setDoubleClickEventEnable(gestureEnable);
    }

    /**
     * Links a popup to the back key. The back callback dismisses the popup if it is showing and
     * returns false, and the dismiss listener removes that callback, so the callback list holds
     * one entry per open popup. The controllers are hidden once the popup is on screen.
     */
    private void showPopupWindow(final CVAbstractPopupWindow popupWindow) {
        final IOnBackPress iOnBackPress = new IOnBackPress() {
            @Override
            public boolean onBackPress() {
                if ((popupWindow != null) && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        };
        getOnBackPressCallBackList().add(iOnBackPress);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getOnBackPressCallBackList().remove(iOnBackPress);
            }
        });
        popupWindow.showInParentRight(CVFullScreenPlayerView.this);
        setControllerViewVisible(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining window focus, for example after a dialog closes, hides the bars again.
        if (hasFocus) {
            hideSystemBar();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Restores the orientation saved on attach, drops the visibility listener, cancels a
        // pending hide and shows both bars again.
        getActivity().setRequestedOrientation(mDefaultRequestedOrientation);
        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        removeCallbacks(mHideSystemBarRunnable);
        PlayerUtil.setStateBarVisible(getActivityWindow(), true);
        PlayerUtil.showNavigationBar(getActivityWindow());
    }

    /**
     * Hides the status and navigation bars of the host activity's window and records that the
     * system UI is no longer visible.
     */
    void hideSystemBar() {
        PlayerUtil.setStateBarVisible(getActivityWindow(), false);
        PlayerUtil.hideNavigationBar(getActivityWindow());
        mSystemUIVisible = false;
    }

    @Override
    public void onShowVideoOpening(Bundle bundle, CVPlayerInfo cvPlayerInfo) {
        // Passes straight through to the base class; no full-screen extras are added here.
        super.onShowVideoOpening(bundle, cvPlayerInfo);
    }

    @Override
    protected void onShowOnLineVideoOpening(Bundle bundle, CVPlayerInfo cvPlayerInfo) {
        // 空实现
    }

    @Override
    protected void onShowLocalVideoOpening(Bundle bundle, CVPlayerInfo cvPlayerInfo) {
        // 空实现
    }

    @Override
    protected void onShowNextPlayInfoId(String nextPlayInfoId) {
        // With no next id the next button is disabled and dimmed to 40% alpha; otherwise it is
        // enabled at full opacity.
        boolean hasNext = !TextUtils.isEmpty(nextPlayInfoId);
        mNext.setEnabled(hasNext);
        mNext.setAlpha(hasNext ? 1f : .4f);
    }

    @Override
    @NonNull
    protected ILoadingView getLoadingView() {
        // Built once: an indeterminate progress bar whose drawable is wrapped and tinted white,
        // sized to a 90 dp square and centered in its frame.
        if (mLoadingView == null) {
            // Create the ProgressBar view
            final ProgressBar animatorView = (ProgressBar) View.inflate(getContext(), R.layout.cv_player_view_loading, null);
            final Drawable wrappedDrawable = DrawableCompat.wrap(animatorView.getIndeterminateDrawable());
            DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
            animatorView.setIndeterminateDrawable(wrappedDrawable);
            final int loadingViewSize = PlayerUtil.dip2px(getContext(), 90);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(loadingViewSize, loadingViewSize);
            layoutParams.gravity = Gravity.CENTER;
            animatorView.setLayoutParams(layoutParams);
            mLoadingView = new ILoadingView() {
                // Tracks the last value passed to setVisible, and isVisible reports it.
                public boolean mVisible;

                @Override
                public View getView() {
                    return animatorView;
                }

                @Override
                public void setVisible(boolean visible) {
                    mVisible = visible;
                    animatorView.setVisibility(visible ? VISIBLE : GONE);
                }

                @Override
                public boolean isVisible() {
                    return mVisible;
                }
            };
        }
        return mLoadingView;
    }


    @Override
    @NonNull
    protected TextView getCurrentPositionTextView() {
        // Found in the inflated layout on first use and cached afterwards.
        if (mCurrentPositionTextView == null) {
            mCurrentPositionTextView = (TextView) findViewById(R.id.tv_current_time);
        }
        return mCurrentPositionTextView;
    }

    @NonNull
    @Override
    protected TextView getDurationTextView() {
        if (mDurationTextView == null) {
            // Found on first use and cached, in the same way as the current-position text.
            mDurationTextView = (TextView) findViewById(R.id.tv_duration);
        }
        return mDurationTextView;
    }


    /**
     * Fades the lock icon from opaque to clear in 100 ms and sets it GONE when the fade ends.
     */
    private Animator getHideLockerAnimator() {
        if (mHideLockerAnimator == null) {
            mHideLockerAnimator = ObjectAnimator.ofFloat(mLock, "alpha", 1f, 0f).setDuration(100);
            mHideLockerAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mLock.setVisibility(View.GONE);
                }
            });

        }
        return mHideLockerAnimator;
    }

    /**
     * Fades the top and bottom groups together over 100 ms, then sets both GONE so they leave the
     * layout and stop taking touches.
     */
    private Animator getHideControllerAnimator() {
        if (mHideControllerAnimator == null) {
            AnimatorSet animatorSet = new AnimatorSet().setDuration(100);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(mViewGroupTop, "alpha", 1f, 0),
                    ObjectAnimator.ofFloat(mViewGroupBottom, "alpha", 1f, 0)
            );

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mViewGroupTop.setVisibility(View.GONE);
                    mViewGroupBottom.setVisibility(View.GONE);
                }
            });
            mHideControllerAnimator = animatorSet;
        }
        return mHideControllerAnimator;
    }


    /**
     * Makes the lock icon visible as the fade-in begins, so the fade can be seen; while locked, it
     * also shows a toast saying the screen is locked.
     */
    private Animator getShowLockerAnimator() {
        if (mShowLockerAnimator == null) {
            mShowLockerAnimator = ObjectAnimator.ofFloat(mLock, "alpha", 0f, 1f).setDuration(100);
            mShowLockerAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mLock.setVisibility(View.VISIBLE);
                    if (isPlayerViewLocked()) {
                        String hasLocked = getResources().getString(R.string.cv_has_locked);
                        PlayerToastUtil.showToast(getContext(), hasLocked);
                    }
                }
            });

        }
        return mShowLockerAnimator;
    }

    /**
     * Sets both groups VISIBLE at the start, then fades them from clear to opaque together over
     * 100 ms.
     */
    private Animator getShowControllerAnimator() {
        if (mShowControllerAnimator == null) {
            AnimatorSet animatorSet = new AnimatorSet().setDuration(100);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(mViewGroupTop, "alpha", 0, 1f),
                    ObjectAnimator.ofFloat(mViewGroupBottom, "alpha", 0, 1f)
            );

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mViewGroupTop.setVisibility(View.VISIBLE);
                    mViewGroupBottom.setVisibility(View.VISIBLE);
                }
            });
            mShowControllerAnimator = animatorSet;
        }
        return mShowControllerAnimator;
    }

    @Override
    protected void onHideControllerView() {
        // While locked only the lock icon fades, so the controllers stay hidden until the user
        // unlocks.
        if (isPlayerViewLocked()) {
            getHideLockerAnimator().start();
        } else {
            getHideControllerAnimator().start();
            getHideLockerAnimator().start();
        }
    }

    @Override
    protected void onShowControllerView() {
        // Mirrors the hide case: while locked only the lock icon is brought back.
        if (isPlayerViewLocked()) {
            getShowLockerAnimator().start();
        } else {
            getShowControllerAnimator().start();
            getShowLockerAnimator().start();
        }
    }

    @Override
    protected void onPlayerFocusLoss() {
        // Losing player focus always clears the lock. The view removes itself from its parent only
        // when it has a parent and a previous player view exists.
        setLocked(false);
        // 只有存在上一个播放view时,才把自己从parentView中移除
        if (getParent() != null && previousPlayerView != null) {
            ((ViewGroup) (getParent())).removeView(CVFullScreenPlayerView.this);
            PlayerLog.d(TAG, "remove from parent");
        }
    }

    @Override
    protected void onPlayerFocusGain() {
    }


    @NonNull
    @Override
    protected CVSeekBar getSeekBar() {
        // Found on first use and cached afterwards.
        if (mSeekBar == null) {
            mSeekBar = (CVSeekBar) findViewById(R.id.seek_bar);
        }
        return mSeekBar;
    }

    @Override
    @NonNull
    protected View getCloseButton() {
        return mIvBack;
    }

    @Nullable
    @Override
    protected TextView getTitleTextView() {
        // Found on first use and cached afterwards.
        if (mTitleTextView == null) {
            mTitleTextView = (TextView) findViewById(R.id.tv_video_title);
        }
        return mTitleTextView;
    }


    @NonNull
    @Override
    protected Set<ICVPlayButton> getPlayButtons() {
        // The set is empty only before the first call, so the play button is looked up and added
        // once.
        if (mICVPlayButtonSet.isEmpty()) {
            final AbstractCVPlayButton playButton = (AbstractCVPlayButton) findViewById(R.id.ib_play);
            mICVPlayButtonSet.add(playButton);
        }
        return mICVPlayButtonSet;
    }

    @Override
    protected TextView getDefinitionTextView() {
        return mTvDefinition;
    }

    @Override
    public void onFunctionLayoutShow() {
        super.onFunctionLayoutShow();

        // Opening the function layout clears any lock, which restores gestures and the unselected
        // lock icon.
        if (isPlayerViewLocked()) {
            setLocked(false);
        }
    }

    @Override
    protected int getControlViewLayoutId() {
        return R.layout.cv_view_full_screen_player;
    }


    @Override
    public void onShowStartPlay(long duration, int currentPosition, @Nullable Map<String, Integer> definitionsMap) {
        super.onShowStartPlay(duration, currentPosition, definitionsMap);
    }

    @Override
    public void onRenderSubtitle(@Nullable String text) {
        // Subtitle text is written as received, so null clears the line.
        mTvSubtitle.setText(text);
    }

    @Override
    public void onSubtitleConfigChange(boolean show) {
        // Hiding subtitles also clears the text, so old text does not reappear when they are
        // switched back on.
        mTvSubtitle.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            mTvSubtitle.setText(null);
        }
    }

    @NonNull
    @Override
    protected FrameLayout.LayoutParams getTouchableViewLayoutParams() {
        // Fills the parent with margins of 20 dp on the left, top and right and 30 dp at the
        // bottom; it is created once and cached.
        if (mTouchableViewLayoutParams == null) {
            mTouchableViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mTouchableViewLayoutParams.gravity = Gravity.CENTER;
            mTouchableViewLayoutParams.leftMargin = PlayerUtil.dip2px(getContext(), 20);
            mTouchableViewLayoutParams.topMargin = PlayerUtil.dip2px(getContext(), 20);
            mTouchableViewLayoutParams.rightMargin = PlayerUtil.dip2px(getContext(), 20);
            mTouchableViewLayoutParams.bottomMargin = PlayerUtil.dip2px(getContext(), 30);
        }
        return mTouchableViewLayoutParams;
    }

    @Override
    protected View getBottomControllerView() {
        return mViewGroupBottom;
    }

    @Override
    protected View getTopControllerView() {
        return mViewGroupTop;
    }


    public BrightnessPopWindow getBrightnessPopupWindow() {
        // Created on first request; the brightness gesture callbacks below share this instance.
        if (mBrightnessPopupWindow == null) {
            mBrightnessPopupWindow = new BrightnessPopWindow(getContext());
        }
        return mBrightnessPopupWindow;
    }

    public SeekPopWindow getSeekingPopupWindow() {
        // Created on first request and reused by the start, change and finish seek callbacks.
        if (mSeekingPopupWindow == null) {
            mSeekingPopupWindow = new SeekPopWindow(getContext());
        }
        return mSeekingPopupWindow;
    }

    public VolumePopWindow getVolumePopupWindow() {
        // Created on first request and reused by the three volume callbacks.
        if (mVolumePopupWindow == null) {
            mVolumePopupWindow = new VolumePopWindow(getContext());
        }
        return mVolumePopupWindow;
    }

    @Override
    public void onGSStartChangeBrightness() {
        getBrightnessPopupWindow().show(this);
    }

    @Override
    public void onGSShowBrightnessView(int percent) {
        getBrightnessPopupWindow().setPrecent(percent);
    }

    @Override
    public void onGSHideBrightnessView() {
        getBrightnessPopupWindow().dismiss();
    }

    @Override
    public void onGSStartChangeVolume() {
        getVolumePopupWindow().show(this);
    }

    @Override
    public void onGSShowVolumeChange(@FloatRange(from = 0, to = 100) float percent) {
        // The float percent is truncated to an int for the popup, so 57.9 shows as 57.
        getVolumePopupWindow().setPrecent((int) percent);
    }

    @Override
    public void onGSFinishVolumeChange() {
        getVolumePopupWindow().dismiss();
    }

    @Override
    public void onGSStartSeek() {
        // The base class handles the seek start first, then the seek popup is shown over this
        // view.
        super.onGSStartSeek();
        getSeekingPopupWindow().show(this);
    }

    @Override
    public void onGSSeekChange(@Nullable SeekInfo seekInfo) {
        super.onGSSeekChange(seekInfo);
        // A null seek info leaves the popup's progress as it was; otherwise it gets the duration,
        // the target position and the current position.
        if (seekInfo != null) {
            getSeekingPopupWindow().setProgress(seekInfo.duration, seekInfo.seekingPosition, seekInfo.currentPosition);
        }
    }

    @Override
    public void onGSFinishSeek(@Nullable SeekInfo seekInfo) {
        super.onGSFinishSeek(seekInfo);
        // The popup is dismissed even when seekInfo is null, after the base class has handled the
        // finish.
        getSeekingPopupWindow().dismiss();
    }
}
