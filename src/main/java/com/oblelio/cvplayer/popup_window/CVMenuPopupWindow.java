/*
 * A small dropdown menu with three entries: speed, height and network inspection. It uses the
 * context of the container passed in. init inflates the layout, fixes the width at 110 dp
 * converted to pixels, wraps the height and makes the window focusable. Each entry calls its
 * matching listener method when a listener is set, then dismisses the menu. The handlers read the
 * listener field at click time, so it can be set fluently after construction.
 */
package com.oblelio.cvplayer.popup_window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.oblelio.cvplayer.R;

public class CVMenuPopupWindow extends PopupWindow {


    private final Context mContext;
    private OnMenuClickListener mOnMenuClickListener;
    /**
     * Only its context is read in this class.
     */
    private final ViewGroup mSpear;

    public CVMenuPopupWindow(ViewGroup spear) {
        super();
        mSpear = spear;
        this.mContext = mSpear.getContext();
        init();
    }

    private void init() {
        // Focusable, so the window receives key input while it is shown.
        setFocusable(true);

        View contentView = View.inflate(mContext, R.layout.cv_popup_window_small_window_menu, null);
        setContentView(contentView);
        // 设置弹出窗体的宽
        setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, mContext.getResources().getDisplayMetrics()));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(contentView);
    }


    public CVMenuPopupWindow setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
        return this;
    }

    private void initView(View contentView) {

        contentView.findViewById(R.id.rl_change_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onChangeSpeedClick();
                }
                // Dismisses whether or not a listener is set.
                CVMenuPopupWindow.this.dismiss();
            }
        });


        contentView.findViewById(R.id.rl_change_height).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onChangeHeightClick();
                }
                CVMenuPopupWindow.this.dismiss();
            }
        });


        contentView.findViewById(R.id.rl_detect_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onNetInspectClick();
                }
                CVMenuPopupWindow.this.dismiss();
            }
        });


    }

    /**
     * Each method is called from its entry's click handler just before the menu dismisses.
     */
    public interface OnMenuClickListener {

        // 速度切换
        void onChangeSpeedClick();

        void onChangeHeightClick();

        // 网路检测
        void onNetInspectClick();
    }


}
