/*
 * Single indicator tab inflated from a layout, with setters for its number, waiting marker, arrow
 * visibility, highlight alpha, and arrow and mark images.
 */
package com.tellenix.page.powerup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatia.escode.R;

/**
 * 进化模式，指示器上的一个图标
 */

class PowerUpStageTab extends FrameLayout {

    private View waitUpView;
    private ImageView arrowView;
    private ImageView markView;
    private TextView numberView;

    public PowerUpStageTab(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates into this FrameLayout itself, so the four looked-up views are its children; the
     * layout must contain all four ids, or findViewById returns null and later setters fail.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.topic_powerup_stage_indicator_tab, this);
        waitUpView = findViewById(R.id.tv_wait_up);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        markView = (ImageView) findViewById(R.id.iv_mark);
        numberView = (TextView) findViewById(R.id.tv_number);
    }

    public void setWaitUpVisible(boolean visible) {
        waitUpView.setVisibility(visible ? VISIBLE : GONE);
    }
    
    public void setArrowVisible(boolean visible){
        arrowView.setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * Accepts only 0 to 9 so the number stays one digit; 10 or a negative value throws
     * IllegalArgumentException.
     */
    public void setNumber(int number){
        if(number<0||number>9){
            throw new IllegalArgumentException("需要10以内的自然数，不然显示不全，number="+number);
        }
        numberView.setText(String.valueOf(number));
    }

    /**
     * Dims the mark and number to 0.66 alpha when not highlighted; the arrow and waiting marker
     * keep their alpha.
     */
    public void setHighlighted(boolean highlighted){
        float alpha = highlighted?1f:0.66f;
        markView.setAlpha(alpha);
        numberView.setAlpha(alpha);
    }

    public void setArrowDrawable(Drawable drawable){
        arrowView.setImageDrawable(drawable);
    }

    public void setMarkDrawable(Drawable drawable){
        markView.setImageDrawable(drawable);
    }
}
