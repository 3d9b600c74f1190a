// Stand-in for QMUI (round button): a button drawn on a QMUIRoundButtonDrawable (pill shape). A
// plain colour given as android:background becomes the fill; otherwise the fill is transparent
// and the outline takes the text colour. No qmui_* XML attributes are read.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class QMUIRoundButton extends AppCompatButton {
    private boolean changeAlphaWhenPress = true;

    public QMUIRoundButton(Context context) {
        super(context);
        init(context);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        QMUIRoundButtonDrawable bg = new QMUIRoundButtonDrawable();
        Drawable current = getBackground();
        if (current instanceof ColorDrawable) {
            bg.setBgData(ColorStateList.valueOf(((ColorDrawable) current).getColor()));
        } else {
            bg.setBgData(null);
            bg.setStrokeData(Math.max(1, (int) context.getResources().getDisplayMetrics().density), getTextColors());
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        setBackgroundDrawable(bg);
        setPadding(left, top, right, bottom);
    }

    /** Half transparent while pressed (on by default). */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed && changeAlphaWhenPress && isEnabled() ? 0.5f : 1f);
    }
}
