/*
 * Loading placeholder view. init inflates a layout with a progress bar, a message text and a
 * spacer, then replaces the spinner image with the loading drawable from PcViewUtil.
 * setContentMargin moves the spacer down, and setDrawable and setText let callers swap the spinner
 * image and the message.
 */
package com.oblelio.views.sampleviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.oblelio.changingfaces.R;
import com.oblelio.views.PcViewUtil;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.DrawableChangeable;
import com.oblelio.views.interfaces.MessageChangeable;

@Deprecated
public class LoadingView extends FacesView implements DrawableChangeable, MessageChangeable {

    private int mTopMargin;
    private ProgressBar mProgressBar;
    private Space mSpace;
    private TextView mTextView;


    public LoadingView(Context context) {

        super(context);
    }

    @Override
    protected void init() {
        View.inflate(getContext(), R.layout.cc_loadingview, this);
        mProgressBar = (ProgressBar) findViewById(R.id.cc_loading_progressbar);
        mProgressBar.setIndeterminateDrawable(PcViewUtil.getLoadingDrawable(getContext()));

        mTextView = (TextView) findViewById(R.id.cc_loading_message);
        mSpace = (Space) findViewById(R.id.space_center);
    }

    public ViewStatus getViewStatus() {
        return ViewStatus.SuccessView;
    }

    @Override
    public void setContentMargin(int topMargin) {
        // Skips relayout when the margin is unchanged; because mTopMargin starts at 0, a first
        // call with 0 does nothing.
        if (mTopMargin != topMargin) {
            mTopMargin = topMargin;
            // The spacer's top is the margin plus the loading size, for example a 100 px margin
            // with a 48 px size gives 148.
            int top = topMargin + getResources().getDimensionPixelSize(
                    R.dimen.cc_loading_size);

            // The cast requires the spacer's parent in the inflated layout to be a RelativeLayout;
            // otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSpace.getLayoutParams();

            layoutParams.topMargin = top;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            mSpace.setLayoutParams(layoutParams);
            requestLayout();
        }
    }


    @Override
    public void setDrawable(Drawable drawable) {
        mProgressBar.setIndeterminateDrawable(drawable);
    }

    @Override
    public void setText(CharSequence text) {
        mTextView.setText(text);
    }
}
