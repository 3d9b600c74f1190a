/*
 * Shows one invited friend in a row. bind passes the detail to the base class's setData, and
 * updateView reads it back with getData to fill the two text views, which the constructor looks up
 * once.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.tellenix.bean.InviteBean;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

/**
 * A friend who registered through the user's invitation: masked user name and registration time.
 */
public class InviteFriendViewHolder extends DataViewHolder<InviteBean.DataBean.DetailsBean> {

    private final TextView mTvUsername;
    private final TextView mTvTime;

    public InviteFriendViewHolder(View itemView) {
        super(itemView);
        mTvUsername = (TextView) itemView.findViewById(R.id.tv_username);
        mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
    }

    public void bind(InviteBean.DataBean.DetailsBean detail) {
        setData(detail);
    }

    @Override
    public void updateView() {
        // The detail must be non-null, because its getters are called without a check.
        InviteBean.DataBean.DetailsBean detail = getData();
        mTvUsername.setText(StringUtils.formatUserName(detail.getUsername()));
        mTvTime.setText(detail.getRegisterTime());
    }
}
