/*
 * Turns one past draw into a list row. create inflates the row layout, the constructor looks up
 * its views once, and bind writes the winner's fields into them each time the row is reused. No
 * state is kept between binds, so each call overwrites every view, including the icon.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.LuckUserList;
import com.tellenix.ui.viewholder.base.BaseRecyclerViewHolder;
import com.tellenix.util.StringUtils;
import com.tellenix.util.TimeFormatter;
import com.sytatia.escode.R;

/**
 * A past lucky-buy draw: the winner, the stage, the draw time and the lucky code.
 */
public class LuckBuyHistoryVH extends BaseRecyclerViewHolder {

    private final ImageView mIvIcon;
    private final TextView mTvUsername;
    private final TextView mTvStage;
    private final TextView mTvTime;
    private final TextView mTvCode;

    public static LuckBuyHistoryVH create(ViewGroup parent) {
        // The false argument inflates the row against the parent's layout parameters without
        // attaching it, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_luck_buy_history, parent, false);
        return new LuckBuyHistoryVH(view);
    }

    public LuckBuyHistoryVH(View itemView) {
        super(itemView);
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        mTvUsername = (TextView) itemView.findViewById(R.id.tv_username);
        mTvStage = (TextView) itemView.findViewById(R.id.tv_stage);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        mTvCode = (TextView) itemView.findViewById(R.id.tv_code);
    }

    public void bind(LuckUserList.LuckUserBean user) {
        mTvUsername.setText(StringUtils.formatUserName(user.getUsername()));
        // e.g. stage 12 gives "第12期".
        mTvStage.setText("第" + user.getStage_no() + "期");
        mTvTime.setText(TimeFormatter.format(user.getGetTime()));
        mTvCode.setText(StringUtils.toSafeString(user.getLucky_code()));
        // An empty icon URL sets the default head directly. Otherwise Picasso loads the icon and
        // uses the same head as placeholder and error image, so the previous winner's picture is
        // replaced at once.
        if (TextUtils.isEmpty(user.getUserIconUrl())) {
            mIvIcon.setImageResource(R.drawable.ic_default_comment_head);
        } else {
            Picasso.with(itemView.getContext())
                    .load(user.getUserIconUrl())
                    .placeholder(R.drawable.ic_default_comment_head)
                    .error(R.drawable.ic_default_comment_head)
                    .into(mIvIcon);
        }
    }
}
