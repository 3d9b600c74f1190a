/*
 * Renders one channel button in the channel strip. The constructor inflates the button layout and
 * caches its icon, title and container views. bind fills them from a channel bean and attaches a
 * click handler that routes through the injected navigator. Holders are reused, so bind replaces
 * the listener on every call.
 */
package com.sytatia.shell3.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.shell_basic.bean.NewsPageBean;
import com.sytatia.shell3.R;

import org.apache.commons.lang3.Validate;

class ChannelViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView titleView;
    private final IPageNavigator navigator;
    private final RelativeLayout container;

    public ChannelViewHolder(ViewGroup parent, IPageNavigator navigator) {
        // Inflating with a null root leaves the item without layout params, so RecyclerView asks
        // its layout manager for default ones; in NewsTopLayout that is QuarterWidthLayoutManager,
        // which makes each button a quarter of the strip's width.
        super(View.inflate(parent.getContext(), R.layout.sh_item_news_fgt_button, null));
        Validate.notNull(navigator);
        this.navigator = navigator;
        container = itemView.findViewById(R.id.rl_button);
        icon = itemView.findViewById(R.id.iv_image);
        titleView = itemView.findViewById(R.id.tv_text);
    }

    /**
     * The image URL is a plain concatenation with no separator added: base "base/" and img "a.png"
     * give "base/a.png".
     */
    void bind(final NewsPageBean.ChannelsBean channel, String baseUrl) {
        //图片加载
        Picasso.with(itemView.getContext()).load(baseUrl + channel.getImg()).error(R.drawable.sh_loading_circle_photo).placeholder(R.drawable.sh_loading_circle_photo).fit().into(icon);
        //标题
        titleView.setText(channel.getTitle());

        //考试提醒频道单独跳转，其他进入频道页
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isExamRemind() is true, start_kaoshitixing is called and the channel id and
                // title are not used.
                if (channel.isExamRemind()) {
                    navigator.start_kaoshitixing(itemView.getContext());
                } else {
                    // The numeric id is passed to the navigator as a string, together with the
                    // title.
                    navigator.startNewsChannel(itemView.getContext(), String.valueOf(channel.getId()),
                            channel.getTitle());
                }
            }
        });
    }
}
