/*
 * Small-window version of the player's function layout, which shows error and status messages. It
 * names its own layout resource. After the base class inflates that resource, it looks up the
 * title view, the hidden-message view and two button text views, and hands them to the base class
 * through the overridden getters.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.R;

/**
 * 小窗口播放器展示异常信息的功能布局
 */
public class CVSmallWindowFunctionLayout extends AbstractCVFunctionLayout {



    public CVSmallWindowFunctionLayout(Context context, PlayerContext playerContext) {
        super(context, playerContext);
    }

    private TextView mTvTitle;
    private TextView mTvHideMessage;
    private TextView mBtnFunction1;
    private TextView mBtnFunction2;

    @Override
    protected void init() {
        super.init();
    }


    @Override
    protected void inflate() {
        super.inflate();
        // These fields stay null until inflate runs, so the @NonNull getters below hold only after
        // it has. The ids must exist in the layout returned by getLayoutResId.
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvHideMessage = (TextView) findViewById(R.id.tv_hide_message);
        mBtnFunction1 = (TextView) findViewById(R.id.btn_function);
        mBtnFunction2 = (TextView) findViewById(R.id.btn_function2);
    }


    @NonNull
    @Override
    protected TextView getTitleView() {
        return mTvTitle;
    }

    @NonNull
    @Override
    protected TextView getButton1() {
        return mBtnFunction1;
    }

    @NonNull
    @Override
    protected TextView getButton2() {
        return mBtnFunction2;
    }

    @NonNull
    @Override
    protected TextView getHideMessageView() {
        return mTvHideMessage;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cv_view_small_window_function_layout;
    }
}
