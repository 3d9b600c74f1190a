/*
 * Full-screen popup for answer settings: a brightness seek bar, a three-step font-size tab bar and
 * a night-mode switch, each reported through OnSettingChangeListener. The constructor binds the
 * layout's views, wires the controls and makes taps on the surrounding area dismiss the window.
 * showAtAnchor loads the current values into the controls and then shows the window below an
 * anchor view. Font-size picks and the night-mode row close the window after reporting, while
 * brightness changes are sent as they happen.
 */
package com.tellenix.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sytatia.escode.R;

/**
 * Description 答题相关设置的弹框
 */
public class TopicSettingPopupWindow extends PopupWindow {
    /**
     * The visible panel; an empty click listener makes it clickable, so taps on it are consumed
     * and never reach the root's dismiss listener.
     */
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.ll_line1)
    LinearLayout mLlLine1;
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.ll_line2)
    LinearLayout mLlLine2;
    @BindView(R.id.segment_tablayout)
    SegmentTabLayout mSegmentTabLayout;
    @BindView(R.id.switch_night_mode)
    SwitchCompat mSwitchNightMode;
    @BindView(R.id.ll_line3)
    LinearLayout mLlLine3;
    /**
     * Transparent area; a click here only dismisses, through onClick.
     */
    @BindView(R.id.rl_transparent)
    RelativeLayout mRelativeLayout;

    /**
     * Every control callback uses this without a null check, so it must be non-null.
     */
    private OnSettingChangeListener listener;

    @SuppressLint("InflateParams")
    public TopicSettingPopupWindow(Context context, OnSettingChangeListener listener) {

        super(context);

        View contentView = View.inflate(context, R.layout.popupwindow_topicactivity_setting, null);
        // Must run before any control is touched, because it fills all the annotated fields from
        // contentView.
        ButterKnife.bind(this, contentView);
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Taps that land on the root outside the panel close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.listener = listener;
        setContentView(contentView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A focusable popup takes key input such as Back.
        setFocusable(true);// 使其聚集
        setBackgroundDrawable(null);
        setClippingEnabled(true);

        mSwitchNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the switch through the row's click so both paths share onClick, which
                // dismisses and then calls onNightModeToggled. The switch's own checked state is
                // set again by showAtAnchor the next time the window is shown.
                mLlLine3.performClick();
            }
        });
        String tabs[] = new String[]{"小", "正常", "大"};
        mSegmentTabLayout.setTabData(tabs);
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // The tab index maps to a text scale: 0 gives 0.8, 1 gives 1.0 and 2 gives 1.2.
                // Any other index reports nothing but still dismisses.
                switch (position) {
                    case 0:
                        // SMALL
                        TopicSettingPopupWindow.this.listener.onFontScaleChanged(0.8f);
                        break;
                    case 1:
                        // NORMAL
                        TopicSettingPopupWindow.this.listener.onFontScaleChanged(1.0f);
                        break;
                    case 2:
                        // BIG
                        TopicSettingPopupWindow.this.listener.onFontScaleChanged(1.2f);
                        break;
                    default:
                        break;

                }
                dismiss();
            }
            
            @Override
            public void onTabReselect(int position) {

            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so setProgress in showAtAnchor does not send the
                // preset value back.
                if (fromUser) {
                    TopicSettingPopupWindow.this.listener.onProgressChanged2(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * @param parentView PopipWindow 在其下弹出
     * @param isSetting
     *            XXX 这个参数好像没卵用
     * @param isNigntModeOpen 是否开启夜间模式
     * @param currentSelectedFontScale 当前选中的文本缩放比
     * @param progress 当前的屏幕亮度值
     */
    public void showAtAnchor(View parentView, boolean isSetting, boolean isNigntModeOpen, int progress,
            int currentSelectedFontScale) {
        // The controls are loaded before showing. currentSelectedFontScale is a tab index from 0
        // to 2, not a scale factor.
        mSwitchNightMode.setChecked(isNigntModeOpen);
        mSeekBar.setProgress(progress);
        mSegmentTabLayout.setCurrentTab(currentSelectedFontScale);

        // On API 24 and later, the panel's top margin is set to the anchor's height before
        // showing, which needs the panel's layout params to be LinearLayout params. Older versions
        // show it as a plain drop-down.
        if (Build.VERSION.SDK_INT < 24) {
            showAsDropDown(parentView);
        } else {
            // 适配 android 7.0
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
            layoutParams.topMargin = parentView.getHeight();
            mContainer.setLayoutParams(layoutParams);
            showAsDropDown(parentView);
        }
    }

    @OnClick({R.id.ll_line3, R.id.rl_transparent})
    public void onClick(View view) {
        // Any bound click closes the window first, and the view id then decides whether night mode
        // is reported; a click on rl_transparent only dismisses.
        dismiss();
        switch (view.getId()) {

        case R.id.ll_line1:
            break;
            case R.id.ll_line3:
                listener.onNightModeToggled();
                break;
    }
}

    public interface OnSettingChangeListener {
        void onDismissRequested();

        void onNightModeToggled();

        void onFontScaleChanged(float scale);

        void onProgressChanged2(int progress);
    }
}
