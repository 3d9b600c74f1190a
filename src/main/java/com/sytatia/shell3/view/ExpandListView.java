/*
 * ExpandableListView set up to sit inside a scrolling parent. All three constructors apply the
 * same styling, and onMeasure lets the list take the full height of its expanded rows instead of
 * scrolling on its own.
 */
package com.sytatia.shell3.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.sytatia.shell3.R;

public class ExpandListView extends ExpandableListView {
    public ExpandListView(Context context) {
        super(context);
        initView();
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandListView(Context context, AttributeSet attrs, int themeResId) {
        super(context, attrs, themeResId);
        initView();
    }

    private void initView() {
        setGroupIndicator(null);//隐藏分组的打开关闭图标
        setBackgroundColor(Color.argb(0, 0, 0, 0));//背景透明
        setChildDivider(new ColorDrawable(Color.TRANSPARENT));//子布局分割线
        setDividerHeight(0);
        setBackgroundResource(R.color.sh_GrayBackground);
        //设置分组是否可以关闭
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the default handling, so tapping a group still expands or
                // collapses it.
                return false;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a very large size that still fits the measure spec's size
        // bits. Measuring AT_MOST with it makes the list lay out every row, so the parent handles
        // the scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));//高度按内容完全展开
    }

    public void scrollToPosition(int groupPosition) {
        smoothScrollToPosition(groupPosition);
    }


}
