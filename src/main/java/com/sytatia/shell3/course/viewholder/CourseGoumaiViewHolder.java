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
 * A course on sale (课程介绍): cover, name, summary, price and learner count. A tap opens the
 * course's shopping guide, where it can be bought.
 */
public class CourseGoumaiViewHolder extends PageNavigatorViewHolder<PricesBean> {
    @BindView(R2.id.sh_course_goumai_img)
    ImageView mIvImage;
    @BindView(R2.id.sh_course_goumai_title)
    TextView mTvTitle;
    @BindView(R2.id.sh_course_goumai_memo)
    TextView mTvMemo;
    @BindView(R2.id.sh_course_goumai_price)
    TextView mTvPrice;
    @BindView(R2.id.sh_course_goumai_count)
    TextView mTvCount;

    public CourseGoumaiViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_goumai, pageNavigator);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String imageRoot, final PricesBean item) {
        loadCover(mIvImage, imageRoot + item.getAdpic());
        mTvTitle.setText(item.getName());
        mTvMemo.setText(item.getMemo());
        // A bought course shows that instead of its price.
        mTvPrice.setText(item.isGoumai() ? "已购买" : "¥" + item.getPrice());
        mTvCount.setText("$num人正在学习".replace("$num", String.valueOf(item.getClickNum())));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course id is also its product id.
                String id = String.valueOf(item.getId());
                getPageNavigator().startCourseShopGuide(itemView.getContext(), id, id, item.getName());
            }
        });
    }
}
