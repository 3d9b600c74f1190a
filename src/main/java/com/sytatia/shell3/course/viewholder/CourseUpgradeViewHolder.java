/*
 * Renders one upgrade or related-course card from a PricesBean. bind picks the price label from
 * the item's type. A tap passes both the relation course id and the item's own id to the
 * navigator, so the opened page knows which relation applies. The listener is set again on each
 * bind, so a recycled holder follows its current item.
 */
package com.sytatia.shell3.course.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.PricesBean;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

/**
 * A course upgrade (课程升级) or a related course (相关课程). Both carry the course they relate to
 * and the price that applies through that relation. A tap opens the upgrade or related course.
 */
public class CourseUpgradeViewHolder extends PageNavigatorViewHolder<PricesBean> {
    @BindView(R2.id.sh_course_upgrade_img)
    ImageView mIvImage;
    @BindView(R2.id.sh_course_upgrade_title)
    TextView mTvTitle;
    @BindView(R2.id.sh_course_upgrade_memo)
    TextView mTvMemo;
    @BindView(R2.id.sh_course_upgrade_price)
    TextView mTvPrice;

    public CourseUpgradeViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_upgrade, pageNavigator);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String imageRoot, final PricesBean item) {
        loadCover(mIvImage, imageRoot + item.getAdpic());
        mTvTitle.setText(item.getName());
        mTvMemo.setText(item.getMemo());
        // Only TYPE_UPDATE_CLASS gets the upgrade prefix; any other type, such as a related
        // course, shows the plain currency sign. Both show the relation price, not getPrice, e.g.
        // an upgrade with relation price 99 shows "升级价 ¥99".
        mTvPrice.setText((item.getType() == PricesBean.TYPE_UPDATE_CLASS ? "升级价 ¥" : "¥")
                + item.getRelationCoursePrice());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigator takes its arguments in this order: name, relation course id, type,
                // then the item's own id, with both ids as strings.
                getPageNavigator().startCourseUpdateOrRelativeCourse(itemView.getContext(),
                        item.getName(),
                        String.valueOf(item.getRelationCourseId()),
                        item.getType(),
                        String.valueOf(item.getId()));
            }
        });
    }
}
