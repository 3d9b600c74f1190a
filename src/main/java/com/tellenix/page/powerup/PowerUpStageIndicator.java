/*
 * Horizontal row of numbered stage tabs, four by default; setCurrentIndex highlights every tab up
 * to the current one and shows the waiting marker on the next. Changing the count rebuilds all
 * tabs and drops any arrow or mark drawables set earlier, so drawables must be set again after
 * setTabCount.
 */
package com.tellenix.page.powerup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 进阶模式，阶段指示器
 */

public class PowerUpStageIndicator extends LinearLayout {

    private int tabCount = 4;
    private final List<PowerUpStageTab> tabs = new ArrayList<>();

    public PowerUpStageIndicator(Context context) {
        super(context);
        init();
    }

    public PowerUpStageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PowerUpStageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        rebuildTabs();
    }

    /**
     * Numbers tabs from 1 and hides the arrow only on the last tab; a count above 9 makes
     * setNumber throw IllegalArgumentException, and a count of zero or less leaves the row empty.
     */
    private void rebuildTabs() {
        tabs.clear();
        removeAllViews();
        for (int i = 0; i < tabCount; i++) {
            PowerUpStageTab stageTab = new PowerUpStageTab(getContext());
            stageTab.setNumber(i + 1);
            stageTab.setWaitUpVisible(false);
            stageTab.setArrowVisible(i != (tabCount - 1));
            tabs.add(stageTab);
            addView(stageTab);
        }
    }

    public void setTabCount(int tabCount) {
        if (tabCount != this.tabCount) {
            this.tabCount = tabCount;
            rebuildTabs();
        }

    }

    /**
     * Example with four tabs and index 1: tabs 0 and 1 are at full alpha, tabs 2 and 3 are dimmed,
     * and only tab 2 shows the waiting marker.
     */
    public void setCurrentIndex(int index) {
        if (index < 0 || index > tabCount - 1) {
            throw new IndexOutOfBoundsException("tabCount=" + tabCount + ";setCurrentIndex=" + index);
        }
        for (int i = 0; i < tabs.size(); i++) {
            PowerUpStageTab stageTab = tabs.get(i);
            stageTab.setHighlighted(i <= index);
        }

        // The loop condition ends this loop at once when the last tab is current, leaving the
        // waiting markers unchanged.
        for (int i = 0; index != tabCount - 1 && i < tabs.size(); i++) {
            PowerUpStageTab stageTab = tabs.get(i);
            stageTab.setWaitUpVisible(i == index + 1);
        }
    }
    
    public void setArrowDrawable(Drawable drawable){
        for(PowerUpStageTab tab:tabs){
            tab.setArrowDrawable(drawable);
        }
    }

    public void setMarkDrawable(Drawable drawable){
        for(PowerUpStageTab tab:tabs){
            tab.setMarkDrawable(drawable);
        }
    }
}
