package com.sytatia.shell3.course.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

/**
 * Section title between groups of course cards, e.g. "选购课程", with an optional icon on its left.
 */
public class DividerViewHolder extends PageNavigatorViewHolder<CourseInfo.VideoDividerBean> {
    @BindView(R2.id.sh_course_divider_title)
    TextView mTvTitle;

    public DividerViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_divider, pageNavigator);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String imageRoot, CourseInfo.VideoDividerBean item) {
        mTvTitle.setText(item.title);
        // drawId 0 means no icon.
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(item.drawId, 0, 0, 0);
    }
}
