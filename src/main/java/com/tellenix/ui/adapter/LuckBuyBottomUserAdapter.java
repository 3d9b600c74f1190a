/*
 * BaseQuickAdapter for LuckyBean pay-list entries that uses the joined-user item layout by
 * default; each row is drawn by passing its entry to the view holder's bind.
 */
package com.tellenix.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tellenix.bean.LuckyBean;
import com.tellenix.ui.viewholder.LuckBuyBottomUserVH2;
import com.sytatia.escode.R;

public class LuckBuyBottomUserAdapter extends BaseQuickAdapter<LuckyBean.PayListBean,LuckBuyBottomUserVH2> {

    public LuckBuyBottomUserAdapter() {
        this(R.layout.item_luck_buy_joined_user);
    }

    public LuckBuyBottomUserAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(LuckBuyBottomUserVH2 vh, LuckyBean.PayListBean payList) {
        vh.bind(payList);
    }

}
