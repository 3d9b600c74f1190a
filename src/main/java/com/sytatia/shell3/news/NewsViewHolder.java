/*
 * Renders one news row and opens its detail page on tap. The constructor inflates the row layout
 * against the parent and binds the annotated fields with ButterKnife. bind sets the image, title,
 * date, description, view count and type badge from a news bean, and replaces the click handler.
 * Holders are reused, so bind sets visibility explicitly in most branches.
 */
package com.sytatia.shell3.news;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;

import org.apache.commons.lang3.Validate;

class NewsViewHolder extends BaseViewHolder {

    @BindView(2131493014)
    ImageView mIvImage;

    @BindView(R2.id.tv_title)
    TextView mTvTitle;

    @BindView(R2.id.tv_date)
    TextView mTvDate;

    @BindView(R2.id.tv_comments)
    TextView mTvComments;

    @BindView(R2.id.tv_desc)
    TextView mTvDesc;

    @BindView(2131493023)
    ImageView mIvType;

    private final IPageNavigator navigator;

    public NewsViewHolder(ViewGroup parent, IPageNavigator navigator) {
        // Inflating against the parent without attaching keeps the row's layout params from the
        // layout file and leaves attachment to RecyclerView.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_news_item, parent, false));
        // Must follow super(...), since the annotated fields are looked up inside itemView.
        ButterKnife.bind(this, itemView);
        Validate.notNull(navigator);
        this.navigator = navigator;
    }

    public void bind(final NewsPageBean.NewsItemBean bean, String baseUrl) {
        //图片
        String url = baseUrl + bean.getImg();
        // A null or empty img hides the image entirely (GONE) so the text takes its space; the
        // other branch must set VISIBLE again, because a reused holder may have been hidden by an
        // earlier item.
        if (TextUtils.isEmpty(bean.getImg())) {
            mIvImage.setVisibility(View.GONE);
        } else {
            mIvImage.setVisibility(View.VISIBLE);
            Picasso.with(mIvImage.getContext()).load(url).error(R.drawable.sh_place_holder_course)
                    .placeholder(R.drawable.sh_place_holder_course)
                    .fit()
                    .into(mIvImage);
        }

        //标题
        mTvTitle.setText(bean.getTitle());

        //日期
        mTvDate.setText(bean.getPdate());

        //描述内容，为空时显示标题
        mTvDesc.setText(null);
        String desc = bean.getDescription();
        // A null or empty description falls back to the title, so the description line is never
        // left blank while a title exists.
        if (TextUtils.isEmpty(desc)) {
            desc = bean.getTitle();
        }
        mTvDesc.setText(desc);

        //阅读量
        mTvComments.setText(bean.getViews() + "次阅读");

        //新闻类型
        switch (bean.getZtype()) {
            // INVISIBLE keeps the badge's space in the layout, unlike the GONE used for the image.
            case 0:
                mIvType.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mIvType.setVisibility(View.VISIBLE);
                mIvType.setImageResource(R.drawable.sh_ic_news_recommends
                );
                break;
            case 2:
                mIvType.setVisibility(View.VISIBLE);
                mIvType.setImageResource(R.drawable.sh_ic_news_hot);
                break;
            // Any other ztype value leaves the badge's visibility and image as the previous bind
            // of this holder set them.
            default:
                break;
        }


        // A new listener on each bind captures the current bean, so a tap opens the item shown
        // now; its id is passed as a string.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.startNewsDetail(itemView.getContext(), String.valueOf(bean.getId()));
            }
        });
    }
}
