/*
 * Shows the notes of one test record in a RecyclerView and animates each row once, the first time
 * it is bound. onBindViewHolder fills the row, marks the final note and then calls animateItem.
 * animateItem chains the animations of rows bound in the same pass so that they play one after
 * another. lastAnimatedPosition, lastAnimation and batchStartPosition carry that state from one
 * bind to the next.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tellenix.bean.TestInfoBean;
import com.tellenix.ui.viewholder.TestInfoViewHolder;
import com.tellenix.util.DensityUtil;
import com.sytatia.escode.R;

public class TestInfoAdapter extends RecyclerView.Adapter {
    private final TestInfoBean testInfo;

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate, and positions at
     * or below this value bind without animation, so scrolling back does not replay them.
     */
    private int lastAnimatedPosition = -1;

    /**
     * Animation of the most recently animated row, and the first position of the rows bound
     * together with it before any of them started drawing.
     */
    private Animation lastAnimation;
    private int batchStartPosition;

    public TestInfoAdapter(TestInfoBean data) {
        this.testInfo = data;
    }

    @Override public TestInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestInfoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_test_info, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TestInfoViewHolder viewHolder = (TestInfoViewHolder) holder;

        // Keeps the row out of the recycle pool, so a view whose animation is still running is not
        // rebound to another position.
        viewHolder.setIsRecyclable(false);

        viewHolder.bind(testInfo.getNotes().get(position));
        viewHolder.updateView();
        // Only the final note is marked, judged by the current note count.
        if (position == testInfo.getNotes().size() - 1) {
            viewHolder.markAsLast();
        }

        animateItem(viewHolder, position);
    }

    @Override public int getItemCount() {
        return testInfo.getNotes().size();
    }

    private void animateItem(TestInfoViewHolder holder, int position) {
        if (position > lastAnimatedPosition) {
            // The image starts 15 dp above its place and slides down into it.
            float px = DensityUtil.dp2px(holder.getContext(), 15f);
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, -px, 0);
            translateAnim.setStartOffset(50);
            // Scale and rotation use the default pivot at the view's top-left corner, so the image
            // grows and turns a full circle around that corner.
            ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f);
            RotateAnimation rotateAnim = new RotateAnimation(0f, 360f);
            AnimationSet animSet = new AnimationSet(true);
            animSet.addAnimation(translateAnim);
            animSet.addAnimation(rotateAnim);
            animSet.addAnimation(scaleAnim);
            // The 450 ms duration equals the per-row step used below, so each row's image starts
            // just as the previous row's image finishes.
            animSet.setDuration(450);
            // Rows bound together animate one after another: the fourth row of such a batch
            // starts 1350 ms after it is bound.
            if (lastAnimation == null || lastAnimation.hasStarted()) {
                batchStartPosition = position;
            }
            int startOffset = (position - batchStartPosition) * 450;
            animSet.setStartOffset(startOffset);
            holder.mSlideImage.startAnimation(animSet);

            AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
            alphaAnim.setDuration(600);
            // Keeps the content fully opaque after the fade; the fade runs 600 ms, so it overlaps
            // the next row's start by 150 ms.
            alphaAnim.setFillAfter(true);
            alphaAnim.setStartOffset(startOffset);
            holder.mContent.startAnimation(alphaAnim);
            // The fade is tracked, not the image set, and its hasStarted decides whether the next
            // bind joins this batch.
            lastAnimation = alphaAnim;

            float translateX = DensityUtil.dp2px(holder.getContext(), 66f);
            float translateY = DensityUtil.dp2px(holder.getContext(), 33f);

            lastAnimatedPosition = position;
        }
    }
}
