/*
 * A full-screen variant of the function layout that supplies its layout resource and, once the
 * stub is inflated, looks up the title, secondary message and two button views by id. The base
 * class calls inflate right after inflating the stub, so these fields are set before onShow uses
 * any getter.
 */
package com.oblelio.cvplayer.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.oblelio.cvplayer.PlayerContext;
import com.oblelio.cvplayer.R;

public class CVFullScreenFunctionLayout extends AbstractCVFunctionLayout {
    private TextView mTvTitle;
    private TextView mTvHideMessage;
    private TextView mBtnFunction1;
    private TextView mBtnFunction2;

    public CVFullScreenFunctionLayout(Context context, PlayerContext playerContext) {
        super(context, playerContext);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void inflate() {
        super.inflate();
        // findViewById goes through the base getContentView, so running this before the stub is
        // inflated inflates it first.
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvHideMessage = (TextView) findViewById(R.id.tv_hide_message);
        mBtnFunction1 = (TextView) findViewById(R.id.btn_function);
        mBtnFunction2 = (TextView) findViewById(R.id.btn_function2);
    }

    @NonNull
    @Override
    protected TextView getTitleView() {
        if (mTvTitle == null) {
            // Only the title getter re-runs the lookup when its field is empty. The other getters
            // return their fields as set by inflate and are null before it runs.
            inflate();
        }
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
        return R.layout.cv_view_full_screen_function_layout;
    }

}
