package com.tellenix.ui.viewholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.LuckyBean;
import com.tellenix.util.StringUtils;
import com.tellenix.util.TimeFormatter;
import com.sytatia.escode.R;

/**
 * One payment of a lucky-buy stage: who joined, when, how many tickets, and the ticket code.
 */
public class LuckBuyBottomUserVH2 extends BaseViewHolder {

    public LuckBuyBottomUserVH2(View view) {
        super(view);
    }

    public void bind(LuckyBean.PayListBean payList) {
        setText(R.id.tv_username, StringUtils.formatUserName(payList.getUser_name()));
        setText(R.id.tv_time, TimeFormatter.format(payList.getTimeser()));
        setText(R.id.tv_count, "参与" + payList.getPay_price() + "人次");
        setText(R.id.tv_code, StringUtils.toSafeString(payList.getQcode()));
    }
}
