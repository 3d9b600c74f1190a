/*
 * Draws one news item into a row and opens the article when the row is tapped. bind stores the
 * item and the prefix of its image path, and updateView reads both back to load the picture and
 * fill the text and badge. The constructor sets the click listener once, and the listener reads
 * the current item with getData at tap time, so a recycled row opens the item it is showing at
 * that moment.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.contract.AppComponent;
import com.sytatia.escode.R;

/**
 * A news row of a channel list or a search result: picture, title, date, summary, reads and the
 * recommended/hot badge. A tap opens the article.
 */
public class NewsFgtBottomViewHolder extends DataViewHolder<NewsFgtBean.NewsItemBean> {

    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tv_comments)
    TextView mTvComments;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.iv_type)
    ImageView mIvType;

    /**
     * Prefix of the item's image path.
     */
    private String basePath;

    public NewsFgtBottomViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read when the tap happens rather than captured, so a single listener
                // serves every reuse; a row with no item yet ignores the tap.
                NewsFgtBean.NewsItemBean item = getData();
                if (item != null) {
                    // The numeric id is passed as a string, e.g. 42 becomes "42".
                    AppComponent.obtain(v.getContext()).getPageNavigator()
                            .startNewsDetail(v.getContext(), String.valueOf(item.getId()));
                }
            }
        });
    }

    public void bind(NewsFgtBean.NewsItemBean item, String basePath) {
        setData(item);
        this.basePath = basePath;
    }

    @Override
    public void updateView() {
        NewsFgtBean.NewsItemBean item = getData();
        // With no image the view is GONE and the text takes its space. With an image the view is
        // made visible again, because a reused row may have hidden it.
        if (TextUtils.isEmpty(item.getImg())) {
            mIvImage.setVisibility(View.GONE);
        } else {
            mIvImage.setVisibility(View.VISIBLE);
            // A null prefix becomes empty, so the image path is loaded as it is. fit() scales the
            // image to the view's measured size.
            Picasso.with(context)
                    .load((basePath == null ? "" : basePath) + item.getImg())
                    .placeholder(R.drawable.sh_place_holder_course)
                    .error(R.drawable.sh_place_holder_course)
                    .fit()
                    .into(mIvImage);
        }
        mTvTitle.setText(item.getTitle());
        mTvDate.setText(item.getPdate());
        String desc = item.getDescription();
        // An empty summary falls back to the title.
        mTvDesc.setText(TextUtils.isEmpty(desc) ? item.getTitle() : desc);
        // e.g. 120 views give "120次阅读".
        mTvComments.setText(item.getViews() + "次阅读");
        // A value of 1 shows the recommended badge and 2 shows the hot badge. Any other value
        // hides the badge with INVISIBLE, which keeps its space so the row's layout does not
        // shift.
        switch (item.getZtype()) {
            case 1:
                mIvType.setVisibility(View.VISIBLE);
                mIvType.setImageResource(R.drawable.sh_ic_news_recommends);
                break;
            case 2:
                mIvType.setVisibility(View.VISIBLE);
                mIvType.setImageResource(R.drawable.sh_ic_news_hot);
                break;
            default:
                mIvType.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
