package com.tellenix.ui.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.bean.NewRankingBean;
import com.tellenix.bean.TopicRole;
import com.tellenix.ui.adapter.WrongTopicAdapter;
import com.sytatia.escode.R;

/**
 * A group of the wrong-question ranking. The row carries its {@link TopicRole} as the item view's
 * tag (read by WrongTopicAdapter's click), and shows a lock when the group is not open to the user.
 * The first rows ({@link WrongTopicAdapter#TYPE_SECOND}, {@link WrongTopicAdapter#TYPE_THIRD}) are
 * emphasised.
 */
public class PaperRankViewHolder extends DataViewHolder<NewRankingBean.WrongListBean> {

    private final TextView mTvTitle;
    private final TextView mTvDesc;
    private final ImageView mIvRole;
    private final int viewType;

    public PaperRankViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        mIvRole = (ImageView) itemView.findViewById(R.id.iv_role);
        mTvTitle.setTypeface(null, viewType == WrongTopicAdapter.TYPE_DEFAULT ? Typeface.NORMAL : Typeface.BOLD);
    }

    public void bind(NewRankingBean.WrongListBean item) {
        setData(item);
    }

    @Override
    public void updateView() {
        NewRankingBean.WrongListBean item = getData();
        mTvTitle.setText(TextUtils.isEmpty(item.getExtName()) ? item.getGroupDesc() : item.getExtName());
        mTvDesc.setText(item.getGroupDesc());
        if (viewType == WrongTopicAdapter.TYPE_SECOND) {
            mTvTitle.setTextColor(context.getResources().getColor(R.color.textColorRed));
        } else {
            mTvTitle.setTextColor(context.getResources().getColor(R.color.textColorBlack));
        }

        TopicRole topicRole = TopicRole.obtainRole(context, item);
        itemView.setTag(topicRole);
        switch (topicRole.getTopicRoleType()) {
            case Share:
            case Pay:
                mIvRole.setImageResource(R.drawable.ic_topic_canot);
                break;
            default:
                mIvRole.setImageResource(R.drawable.ic_topic_done);
                break;
        }
    }
}
