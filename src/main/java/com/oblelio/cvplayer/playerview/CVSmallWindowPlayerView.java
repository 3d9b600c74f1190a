/*
 * Shows an inline video player whose height follows its width through a chosen aspect mode. It
 * also fades a top and a bottom controller bar in and out, and opens pop-ups for settings,
 * playback speed, height mode and gesture feedback. init looks up the bars and buttons, and
 * onAttachedToWindow reads the saved height mode and wires the settings and full-screen buttons.
 * The base class gets views through the getter overrides and calls the gesture, subtitle and
 * video-size hooks. onVideoSizeChange stores the video size that onMeasure uses in auto mode.
 * Shared preferences keep the chosen speed and height mode across instances.
 */
package com.oblelio.cvplayer.playerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.FloatRange;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.R;
import com.oblelio.cvplayer.SeekInfo;
import com.oblelio.cvplayer.entity.CVPlayerInfo;
import com.oblelio.cvplayer.popup_window.CVChangeSpeedPopupWindow;
import com.oblelio.cvplayer.popup_window.CVMenuPopupWindow;
import com.oblelio.cvplayer.popup_window.CVSmallWindowSelectPopupWindow;
import com.oblelio.cvplayer.popup_window.SmallBrightnessPopWindow;
import com.oblelio.cvplayer.popup_window.SmallSeekPopWindow;
import com.oblelio.cvplayer.popup_window.SmallVolumePopWindow;
import com.oblelio.cvplayer.util.PlayerToastUtil;
import com.oblelio.cvplayer.util.PlayerUtil;
import com.oblelio.cvplayer.view.AbstractCVPlayButton;
import com.oblelio.cvplayer.view.CVSeekBar;
import com.oblelio.cvplayer.view.CVSmallWindowFunctionLayout;
import com.oblelio.cvplayer.view.ICVFunctionLayout;
import com.oblelio.cvplayer.view.ICVPlayButton;
import com.oblelio.cvplayer.view.ILoadingView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CVSmallWindowPlayerView extends AbstractSurfacePlayerView {


    /**
     * Holds the play buttons, filled once on the first getPlayButtons call. The LinkedHashSet
     * keeps insertion order when the base class iterates it.
     */
    private final Set<ICVPlayButton> mICVPlayButtonSet = new LinkedHashSet<>();
    private FrameLayout.LayoutParams mTouchableViewLayoutParams;
    private ILoadingView mLoadingView;
    private CVSmallWindowFunctionLayout mFunctionLayout;
    private TextView mCurrentPositionTextView;
    private TextView mDurationTextView;
    private View mIbFullScreen;
    private View mIbBack;
    private TextView mTitleTextView;
    /**
     * Both animators are built lazily on first use and then reused, so every show or hide restarts
     * the same AnimatorSet.
     */
    private Animator mHideControllerAnimator = null;
    private Animator mShowControllerAnimator = null;
    private ViewGroup mViewGroupTop, mViewGroupBottom;
    private View mIbSetting;
    private CVSeekBar mSeekBar;
    /**
     * One of the three HEIGHT_RADIO_TYPE constants. It stays 16:9 until onAttachedToWindow
     * replaces it with the saved or default mode.
     */
    private int mHeightRadioType = HEIGHT_RADIO_TYPE_SIXTEEN_NINE;
    private TextView mTvDefinition, mTvSubtitle;
    public static final String TAG = "CVSmallWindowPlayerView";
    /**
     * Width-to-height ratios used to turn the measured width into a height. For a width of 1080
     * px, 16:9 gives 607 px (607.5 truncated) and 4:3 gives 810 px.
     */
    public static final float FOUR_RATIO_THREE = 4f / 3f;
    public static final float SIXTEEN_RATIO_NINE = 16f / 9f;
    public static final int HEIGHT_RADIO_TYPE_SIXTEEN_NINE = 0;
    public static final int HEIGHT_RADIO_TYPE_FOUR_THREE = 1;
    public static final int HEIGHT_RADIO_TYPE_FIX_VIDEO = 2;
    /**
     * Static and mutable, so all instances share it. configSmallWindowPlayerHeightType rewrites it
     * on every attach, and it is the fallback when no height mode has been saved.
     */
    public static int DEFAULT_HEIGHT_RADIO_TYPE = HEIGHT_RADIO_TYPE_SIXTEEN_NINE;

    @Override
    protected void init() {
        super.init();
        setScrollGestureEnable(true);
        /**
         *下面是须控制显示隐藏的控件
         */
        mViewGroupTop = (ViewGroup) $(R.id.top);
        mIbBack = $(R.id.ib_back);

        mViewGroupBottom = (ViewGroup) $(R.id.bottom);
        mIbFullScreen = $(R.id.ib_full_screen);
        mIbSetting = $(R.id.ib_setting);
        mTvDefinition = (TextView) $(R.id.tv_definition);
        mTvSubtitle = (TextView) $(R.id.tv_subtitle);

        // Setting a click listener makes both bars clickable, so taps on them land on the bars and
        // are routed to this view's onClick instead of reaching the views below.
        mViewGroupTop.setOnClickListener(this);
        mViewGroupBottom.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size from the spec for EXACTLY and AT_MOST; an UNSPECIFIED spec gives 0, which
        // makes the height 0 as well.
        int widthSize = getDefaultSize(0, widthMeasureSpec);

        int heightSize;
        if (mHeightRadioType == HEIGHT_RADIO_TYPE_SIXTEEN_NINE) {
            heightSize = (int) (widthSize / SIXTEEN_RATIO_NINE);
        } else if (mHeightRadioType == HEIGHT_RADIO_TYPE_FOUR_THREE) {
            heightSize = (int) (widthSize / FOUR_RATIO_THREE);
        } else {
            // The product is zero when either dimension is still unknown (both start at 0), and in
            // that case the 16:9 box is used.
            if (mVideoWidth * mVideoHeight == 0) {
                heightSize = (int) (widthSize / SIXTEEN_RATIO_NINE);
            } else {
                // Auto mode only ever picks one of two boxes. A 1920x1080 video gives about 1.78,
                // which is at least 16/9, so it uses 16:9. A 640x480 video (1.33) or a portrait
                // 720x1280 video (0.56) falls into the 4:3 box.
                float videoRadio = mVideoWidth * 1.f / mVideoHeight;
                if (videoRadio >= SIXTEEN_RATIO_NINE) {
                    heightSize = (int) (widthSize / SIXTEEN_RATIO_NINE);
                } else {
                    heightSize = (int) (widthSize / FOUR_RATIO_THREE);
                }
            }
        }
        // Passes the computed height as an exact spec so the children lay out in the box.
        // setMeasuredDimension then pins the final size to width by computed height, whatever the
        // base measurement chose.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(heightSize,
                        MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);

    }


    public CVSmallWindowPlayerView(@NonNull Context context, PlayerContext playerContext) {
        super(context, playerContext);
    }

    /**
     * Divides the display height in pixels by the density to get a dp value. Above 700 dp the
     * default becomes auto (FIX_VIDEO); otherwise it is 16:9.
     */
    private void configSmallWindowPlayerHeightType() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float deviceWidth = displayMetrics.heightPixels / displayMetrics.density;
        if (deviceWidth > 700) {
            DEFAULT_HEIGHT_RADIO_TYPE = HEIGHT_RADIO_TYPE_FIX_VIDEO;
        } else {
            DEFAULT_HEIGHT_RADIO_TYPE = HEIGHT_RADIO_TYPE_SIXTEEN_NINE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        // The default is recomputed before the preference is read, so the fallback matches the
        // current display. A saved value always wins over the default.
        configSmallWindowPlayerHeightType();
        mHeightRadioType = PlayerUtil.getSharedPreferences(getContext()).getInt(CVViewHeightRadioType, DEFAULT_HEIGHT_RADIO_TYPE);
        mIbSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The flag is set before the menu is shown and cleared in onDismiss, so it stays
                // raised only while the menu is open.
                CVSmallWindowPlayerView.this.setInvalidWindowFocusChange(true);
                final CVMenuPopupWindow cvMenuPopupWindow = new CVMenuPopupWindow(CVSmallWindowPlayerView.this);
                cvMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CVSmallWindowPlayerView.this.setInvalidWindowFocusChange(false);
                    }
                });
                cvMenuPopupWindow.setOnMenuClickListener(new CVMenuPopupWindow.OnMenuClickListener() {
                    @Override
                    public void onChangeSpeedClick() {
                        // The speed defaults to 1.0. index stays -1 when the saved speed matches
                        // no entry in SPEED_ARRAY, and if several entries match, the last one
                        // wins. Exact float comparison works here because saved values come from
                        // the same array.
                        float playBackSpeed = PlayerUtil.getSharedPreferences(getContext()).getFloat("playBackSpeed", 1.0f);
                        int index = -1;
                        List<Pair<String, Float>> list = new ArrayList<>();
                        for (int i = 0; i < CVChangeSpeedPopupWindow.SPEED_ARRAY.size(); i++) {
                            Float speed = CVChangeSpeedPopupWindow.SPEED_ARRAY.get(i);
                            if (playBackSpeed == speed.floatValue()) {
                                index = i;
                            }
                            // Each row's label is the speed's string form, for example "1.5", and
                            // its value is the Float itself.
                            list.add(new Pair<>("" + speed, speed));
                        }
                        final CVSmallWindowSelectPopupWindow cvSmallWindowSelectPopupWindow = new CVSmallWindowSelectPopupWindow(CVSmallWindowPlayerView.this, index, list);
                        // The back-press hook dismisses the pop-up if it is open. It is added
                        // before the pop-up shows and removed in onDismiss, so the callback list
                        // does not keep hooks for closed pop-ups.
                        final IOnBackPress iOnBackPress = new IOnBackPress() {
                            @Override
                            public boolean onBackPress() {
                                if (cvSmallWindowSelectPopupWindow.isShowing()) {
                                    cvSmallWindowSelectPopupWindow.dismiss();
                                }
                                return false;
                            }
                        };
                        getOnBackPressCallBackList().add(iOnBackPress);
                        cvSmallWindowSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                getOnBackPressCallBackList().remove(iOnBackPress);
                            }
                        });
                        cvSmallWindowSelectPopupWindow.setOnSelectChangeListener(new CVSmallWindowSelectPopupWindow.OnSelectChangeListener() {
                            @Override
                            public void onSelectChange(int pos, Object item) {
                                Float speed = (Float) item;
                                // The choice is saved first, then applied to the player, then
                                // confirmed in a toast that shows the speed.
                                PlayerUtil.getSharedPreferences(getContext()).edit().putFloat("playBackSpeed", speed).apply();
                                getIPlayerViewActionGenerator().setPlaybackSpeed(speed);
                                PlayerToastUtil.showToast(getContext(), MessageFormat.format("切换至{0}倍速", speed));
                            }
                        });
                        cvSmallWindowSelectPopupWindow.showCenter(CVSmallWindowPlayerView.this);
                    }

                    @Override
                    public void onChangeHeightClick() {
                        float playBackSpeed = PlayerUtil.getSharedPreferences(getContext()).getInt(CVViewHeightRadioType, DEFAULT_HEIGHT_RADIO_TYPE);
                        // Maps the saved type to its row in the list built below: 4:3 (1) becomes
                        // row 0, 16:9 (0) becomes row 1, and any other value becomes row 2, the
                        // auto entry.
                        int index = playBackSpeed == 1 ? 0 : playBackSpeed == 0 ? 1 : 2;
                        List<Pair<String, Integer>> list = new ArrayList<>();
                        list.add(new Pair<>("4:3", HEIGHT_RADIO_TYPE_FOUR_THREE));
                        list.add(new Pair<>("16:9", HEIGHT_RADIO_TYPE_SIXTEEN_NINE));
                        list.add(new Pair<>("自动", HEIGHT_RADIO_TYPE_FIX_VIDEO));
                        final CVSmallWindowSelectPopupWindow cvSmallWindowSelectPopupWindow = new CVSmallWindowSelectPopupWindow(CVSmallWindowPlayerView.this, index, list);
                        final IOnBackPress iOnBackPress = new IOnBackPress() {
                            @Override
                            public boolean onBackPress() {
                                if (cvSmallWindowSelectPopupWindow.isShowing()) {
                                    cvSmallWindowSelectPopupWindow.dismiss();
                                }
                                return false;
                            }
                        };
                        getOnBackPressCallBackList().add(iOnBackPress);
                        cvSmallWindowSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                getOnBackPressCallBackList().remove(iOnBackPress);
                            }
                        });
                        cvSmallWindowSelectPopupWindow.setOnSelectChangeListener(new CVSmallWindowSelectPopupWindow.OnSelectChangeListener() {
                            @Override
                            public void onSelectChange(int pos, Object item) {
                                int heightType = (Integer) item;
                                PlayerUtil.getSharedPreferences(getContext()).edit().putInt(CVViewHeightRadioType, heightType).apply();
                                // Updates the field as well as the preference. requestLayout makes
                                // onMeasure recompute the height with the new mode right away.
                                mHeightRadioType = heightType;
                                requestLayout();
                            }
                        });

                        cvSmallWindowSelectPopupWindow.showCenter(CVSmallWindowPlayerView.this);
                    }

                    @Override
                    public void onNetInspectClick() {
                        testNet();
                    }

                });
                // Shows the menu anchored just below the settings button.
                cvMenuPopupWindow.showAsDropDown(v);
            }
        });
        mIbFullScreen.setOnClickListener(new OnClickListener() {
            // The full-screen view is cached in this listener and reused on later clicks. A new
            // listener, with an empty cache, is installed on each attach.
            private CVFullScreenPlayerView mCVFullScreenPlayerView;

            @Override
            public void onClick(View v) {

                FrameLayout contentLayout = getActivity().findViewById(android.R.id.content);
                if (mCVFullScreenPlayerView == null) {
                    mCVFullScreenPlayerView = new CVFullScreenPlayerView(getContext(), playerContext);
                }

                // A view can have only one parent, and addView throws IllegalStateException
                // otherwise, so the reused view is detached from wherever it is first.
                if (mCVFullScreenPlayerView.getParent()!=null){
                    ((ViewGroup)mCVFullScreenPlayerView.getParent()).removeView(mCVFullScreenPlayerView);
                }
                mCVFullScreenPlayerView.previousPlayerView = CVSmallWindowPlayerView.this;
                // The -1 values are MATCH_PARENT, so the full-screen view covers the activity's
                // content frame. bringToFront draws it above the views already there.
                contentLayout.addView(mCVFullScreenPlayerView, new FrameLayout.LayoutParams(-1, -1));
                mCVFullScreenPlayerView.bringToFront();
                // From here on, the shared player context drives the full-screen view instead of
                // this one.
                playerContext.setIPlayerView(mCVFullScreenPlayerView);

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    @Override
    protected void onShowOnLineVideoOpening(Bundle bundle, CVPlayerInfo cvPlayerInfo) {

    }

    @Override
    protected void onShowLocalVideoOpening(Bundle bundle, CVPlayerInfo cvPlayerInfo) {

    }

    /**
     * Fades both bars from 0 to 1 alpha over 100 ms. They are made VISIBLE at the start, since the
     * hide animator leaves them GONE, and a GONE view would not show the fade.
     */
    private Animator getShowControllerAnimator() {
        if (mShowControllerAnimator == null) {
            AnimatorSet animatorSet = new AnimatorSet();
            // AnimatorSet.setDuration returns the same set, so this is the instance that gets
            // configured and cached.
            AnimatorSet showControllerAnimator = animatorSet.setDuration(100);
            showControllerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            showControllerAnimator.playTogether(ObjectAnimator.ofFloat(mViewGroupTop, "alpha", 0f, 1f), ObjectAnimator.ofFloat(mViewGroupBottom, "alpha", 0f, 1f));
            showControllerAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mViewGroupTop.setVisibility(VISIBLE);
                    mViewGroupBottom.setVisibility(VISIBLE);
                }
            });
            mShowControllerAnimator = showControllerAnimator;
        }
        return mShowControllerAnimator;
    }

    private Animator getHideControllerAnimator() {
        if (mHideControllerAnimator == null) {
            // The reverse fade, 1 to 0 over 100 ms. The bars become GONE only at the end so the
            // fade-out can be seen, and once GONE they no longer take touches.
            AnimatorSet hideControllerAnimator = new AnimatorSet().setDuration(100);
            hideControllerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            hideControllerAnimator.playTogether(ObjectAnimator.ofFloat(mViewGroupTop, "alpha", 1f, 0f), ObjectAnimator.ofFloat(mViewGroupBottom, "alpha", 1f, 0f));
            hideControllerAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mViewGroupTop.setVisibility(GONE);
                    mViewGroupBottom.setVisibility(GONE);
                }
            });
            mHideControllerAnimator = hideControllerAnimator;
        }
        return mHideControllerAnimator;
    }

    @Override
    protected void onHideControllerView() {
        getHideControllerAnimator().start();
    }

    @Override
    protected void onShowControllerView() {
        getShowControllerAnimator().start();
    }

    @Override
    protected void onPlayerFocusLoss() {

    }

    @Override
    protected void onPlayerFocusGain() {

    }

    @Override
    protected void onShowNextPlayInfoId(String s) {

    }

    @NonNull
    @Override
    public ICVFunctionLayout getFunctionLayout() {
        // Created on the first call with the shared player context, then returned unchanged.
        if (mFunctionLayout == null) {
            mFunctionLayout = new CVSmallWindowFunctionLayout(getContext(), playerContext);
        }
        return mFunctionLayout;
    }

    @NonNull
    @Override
    protected ILoadingView getLoadingView() {
        if (mLoadingView == null) {
            // The spinner is inflated without a parent and tinted white. DrawableCompat.wrap is
            // what lets setTint work on older platform versions. It is sized to a 70 dp square and
            // centred.
            ProgressBar animatorView = (ProgressBar) inflate(getContext(), R.layout.cv_player_view_loading, null);
            Drawable wrap = DrawableCompat.wrap(animatorView.getIndeterminateDrawable());
            DrawableCompat.setTint(wrap, Color.WHITE);
            animatorView.setIndeterminateDrawable(wrap);
            int dipSize = PlayerUtil.dip2px(getContext(), 70);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dipSize, dipSize);
            layoutParams.gravity = Gravity.CENTER;
            animatorView.setLayoutParams(layoutParams);
            mLoadingView = new ILoadingView() {
                // isVisible reports the last value given to setVisible, and is false before any
                // call.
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

    @NonNull
    @Override
    protected TextView getCurrentPositionTextView() {

        // Looked up once and cached; the lookup searches this view's hierarchy.
        if (mCurrentPositionTextView == null) {
            mCurrentPositionTextView = findViewById(R.id.tv_current_time);
        }
        return mCurrentPositionTextView;
    }

    @NonNull
    @Override
    protected TextView getDurationTextView() {
        if (mDurationTextView == null) {
            mDurationTextView = findViewById(R.id.tv_duration);
        }
        return mDurationTextView;
    }

    @NonNull
    @Override
    protected CVSeekBar getSeekBar() {

        if (mSeekBar == null) {
            mSeekBar = findViewById(R.id.seek_bar);
        }
        return mSeekBar;
    }

    @NonNull
    @Override
    protected View getCloseButton() {
        // Returns the back button found in init, so it has a value only after init has run.
        return mIbBack;
    }

    @Nullable
    @Override
    protected TextView getTitleTextView() {
        if (mTitleTextView == null) {
            mTitleTextView = findViewById(R.id.tv_video_title);
        }
        return mTitleTextView;
    }

    @Override
    protected TextView getDefinitionTextView() {
        // Returns the definition label found in init.
        return mTvDefinition;
    }

    @NonNull
    @Override
    protected Set<ICVPlayButton> getPlayButtons() {
        // Filled only on the first call, with the single play button. Later calls return the same
        // set.
        if (mICVPlayButtonSet.isEmpty()) {
            AbstractCVPlayButton viewById = findViewById(R.id.ib_play);
            mICVPlayButtonSet.add(viewById);
        }
        return mICVPlayButtonSet;
    }

    @Override
    protected int getControlViewLayoutId() {
        // The controller layout that holds the bars and buttons looked up in init and in the
        // getters.
        return R.layout.cv_view_small_window_player;
    }


    /**
     * Both are 0 until the first onVideoSizeChange. They are read only in the auto branch of
     * onMeasure.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    @CallSuper
    @Override
    public void onVideoSizeChange(int width, int height) {
        super.onVideoSizeChange(width, height);
        // A new layout pass is requested only when the size really changes and the mode is auto,
        // because the fixed 16:9 and 4:3 boxes do not depend on the video size.
        if (width != mVideoWidth || height != mVideoHeight) {

            mVideoWidth = width;
            mVideoHeight = height;
            if (mHeightRadioType == HEIGHT_RADIO_TYPE_FIX_VIDEO) {
                requestLayout();
            }
        }
    }




    @Override
    public void onRenderSubtitle(@Nullable String text) {
        mTvSubtitle.setText(text);
    }

    @Override
    public void onSubtitleConfigChange(boolean subtitleEnable) {
        // Turning subtitles off also clears the text. After they are turned back on, the label
        // stays empty until the next onRenderSubtitle.
        mTvSubtitle.setVisibility(subtitleEnable ? VISIBLE : GONE);
        if (!subtitleEnable) {
            mTvSubtitle.setText(null);
        }
    }

    @NonNull
    @Override
    protected FrameLayout.LayoutParams getTouchableViewLayoutParams() {
        // Built once: the touch area fills the view, minus 5 dp at the top and bottom and 10 dp at
        // each side.
        if (mTouchableViewLayoutParams == null) {
            mTouchableViewLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            mTouchableViewLayoutParams.gravity = Gravity.CENTER;
            mTouchableViewLayoutParams.topMargin = PlayerUtil.dip2px(getContext(), 5);
            mTouchableViewLayoutParams.bottomMargin = PlayerUtil.dip2px(getContext(), 5);
            mTouchableViewLayoutParams.leftMargin = PlayerUtil.dip2px(getContext(), 10);
            mTouchableViewLayoutParams.rightMargin = PlayerUtil.dip2px(getContext(), 10);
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

    /**
     * Each gesture pop-up is created on first use and reused for later gestures.
     */
    SmallBrightnessPopWindow mBrightnessPopupWindow = null;

    public SmallBrightnessPopWindow getBrightnessPopupWindow() {
        if (mBrightnessPopupWindow == null) {
            mBrightnessPopupWindow = new SmallBrightnessPopWindow(getContext());
        }
        return mBrightnessPopupWindow;
    }

    SmallSeekPopWindow mSeekingPopupWindow = null;

    public SmallSeekPopWindow getSeekingPopupWindow() {
        if (mSeekingPopupWindow == null) {
            mSeekingPopupWindow = new SmallSeekPopWindow(getContext());
        }
        return mSeekingPopupWindow;
    }

    SmallVolumePopWindow mVolumePopupWindow = null;

    public SmallVolumePopWindow getVolumePopupWindow() {
        if (mVolumePopupWindow == null) {
            mVolumePopupWindow = new SmallVolumePopWindow(getContext());
        }
        return mVolumePopupWindow;
    }


    @Override
    public void onGSStartChangeBrightness() {
        // Shows the brightness pop-up anchored on this view when a brightness drag begins.
        getBrightnessPopupWindow().show(this);
    }

    @Override
    public void onGSShowBrightnessView(int per) {
        getBrightnessPopupWindow().setPrecent(per);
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
    public void onGSShowVolumeChange(@FloatRange(from = 0.0, to = 100.0) float per) {
        // The percentage is truncated to int, so 45.8 becomes 45.
        getVolumePopupWindow().setPrecent((int) per);

    }

    @Override
    public void onGSFinishVolumeChange() {
        getVolumePopupWindow().dismiss();
    }

    @Override
    public void onGSStartSeek() {
        // The base seek handling runs first, then the seek pop-up is shown.
        super.onGSStartSeek();
        getSeekingPopupWindow().show(this);
    }

    @Override
    public void onGSSeekChange(@Nullable SeekInfo seekInfo) {
        super.onGSSeekChange(seekInfo);
        // A null SeekInfo skips the progress update, but the pop-up stays open.
        if (seekInfo != null) {

            getSeekingPopupWindow().setProgress(seekInfo.duration, seekInfo.seekingPosition, seekInfo.currentPosition);
        }
    }

    @Override
    public void onGSFinishSeek(@Nullable SeekInfo seekInfo) {
        super.onGSFinishSeek(seekInfo);
        // Dismisses the pop-up after the base class has finished the seek.
        getSeekingPopupWindow().dismiss();
    }

    /**
     * Preference key under which the chosen height mode is saved and read.
     */
    public static final String CVViewHeightRadioType = "CVViewHeightRadioType";

    /**
     * Restricts annotated ints to the three height modes. It has source retention, so it only
     * guides lint and leaves no trace at runtime.
     */
    @IntDef({HEIGHT_RADIO_TYPE_FIX_VIDEO,HEIGHT_RADIO_TYPE_FOUR_THREE,HEIGHT_RADIO_TYPE_SIXTEEN_NINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewWidthHeightRadioType {
    }
}
