/*
 * Base for simple status pages built from one centred TextView whose top compound drawable acts as
 * the image. init creates that text view, makes the whole view its own click listener and shifts
 * the text up by 30 dp. Subclasses supply getViewStatus, which onClick passes to the reload
 * listener when one is set.
 */
package com.oblelio.views.sampleviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.DrawableChangeable;
import com.oblelio.views.interfaces.MessageChangeable;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.oblelio.views.interfaces.RetryClickable;

@Deprecated
public abstract class SampleFacesView extends FacesView implements View.OnClickListener, DrawableChangeable, MessageChangeable, RetryClickable {
    /**
     * While this is null, clicks do nothing.
     */
    protected OnErrorReloadListener mOnErrorReloadListener;

    @Override
    public void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener) {
        mOnErrorReloadListener = onErrorReloadListener;
    }

    protected TextView mTextView;
    private int mTopMargin;

    public SampleFacesView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        mTextView = new TextView(getContext());
        mTextView.setText("loading...");
        setOnClickListener(this);
        mTextView.setGravity(Gravity.CENTER);
        // Must run after mTextView is created, since it writes to it; 8 dp becomes 8 times the
        // display density in pixels.
        setDrawablepaddingDp(8);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // At density 3 this is 90 px, applied as a negative translation below.
        float texViewTopMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

        mTextView.setTranslationY(-texViewTopMargin);//减去一个图片的大小,使文字图片明显位于中间

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(mTextView, layoutParams);
    }

    public void setDrawableRes(int drawableRes) {
        // The drawable is sized from its intrinsic bounds, whereas setDrawable below expects the
        // caller to have already set bounds on the drawable.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        mTextView.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    public void setText(CharSequence text) {
        mTextView.setText(text);

    }


    public TextView getTextView() {
        return mTextView;
    }


    public abstract ViewStatus getViewStatus();

    public void setDrawablepaddingDp(float paddingDp) {

        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, getResources().getDisplayMetrics());
        mTextView.setCompoundDrawablePadding(Math.round(paddingPx));
    }

    @Override
    public void setContentMargin(int topMargin) {
        // The new margin replaces the initial 30 dp shift instead of adding to it; since
        // mTopMargin starts at 0, a first call with 0 keeps the 30 dp offset.
        if (mTopMargin != topMargin) {
            mTopMargin = topMargin;
            mTextView.setTranslationY(-mTopMargin);
        }

    }

    @Override
    public void onClick(View view) {
        if (mOnErrorReloadListener != null) {
            mOnErrorReloadListener.onReload(getViewStatus());
        }
    }
}
