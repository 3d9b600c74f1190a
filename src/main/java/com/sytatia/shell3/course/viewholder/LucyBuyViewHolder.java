package com.sytatia.shell3.course.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.tellenix.contract.IPageNavigator;
import com.sytatia.shell3.R;

/**
 * Entry card of the lucky buy (幸运购课). It has no data of its own; a tap opens the lucky buy page.
 */
public class LucyBuyViewHolder extends PageNavigatorViewHolder<Void> {

    public LucyBuyViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_lucky_buy, pageNavigator);
    }

    @Override
    public void bind(String imageRoot, Void nothing) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPageNavigator().start_yiyuangou(itemView.getContext());
            }
        });
    }
}
