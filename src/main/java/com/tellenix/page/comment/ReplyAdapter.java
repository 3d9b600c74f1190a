/*
 * Binds Reply items to rows showing the author name, avatar, content, a timestamp and a like
 * count. The like icon reflects whether the reply is liked. Taps on the like count are routed to
 * the adapter's child-click listener.
 */
package com.tellenix.page.comment;

import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ReplyAdapter extends BaseQuickAdapter<Reply, BaseViewHolder> {
    /**
     * Shared across rows. create_time is treated as epoch milliseconds and printed in the default
     * locale and time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public ReplyAdapter() {
        super(R.layout.item_reply_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, Reply item) {
        bindReply(holder, item);
    }

    protected void bindReply(final BaseViewHolder holder, final Reply reply) {
        holder.setText(R.id.tv_username, StringUtils.formatUserName(reply.creator_id));
        ImageView mciUserIcon = holder.getView(R.id.ci_usericon);

        // Values that are not network URLs, such as null or a relative path, fall back to the
        // default avatar.
        if (URLUtil.isNetworkUrl(reply.user_img)) {
            Picasso.with(holder.itemView.getContext())
                    .load(reply.user_img)
                    .placeholder(R.drawable.ic_default_comment_head)
                    .error(R.drawable.ic_default_comment_head)
                    .fit()
                    .into(mciUserIcon);
        } else {
            // Cancels any load still pending from the row's previous item, so it cannot overwrite
            // the default avatar after recycling.
            Picasso.with(holder.itemView.getContext()).cancelRequest(mciUserIcon);
            mciUserIcon.setImageResource(R.drawable.ic_default_comment_head);
        }
        holder.setText(R.id.tv_comments_content, reply.content);
        holder.setText(R.id.tv_comments_time, DATE_FORMAT.format(new Date(reply.create_time)));
        TextView likeCount = holder.getView(R.id.tv_comments_like);
        // The icon is set on every bind, so a recycled row never keeps the previous reply's liked
        // state.
        likeCount.setCompoundDrawablesWithIntrinsicBounds(reply.isLike() ? R.drawable.umeng_comm_comment_like_p : R.drawable.umeng_comm_comment_like_n, 0, 0, 0);
        likeCount.setText(String.valueOf(reply.like_count));
        holder.addOnClickListener(R.id.tv_comments_like);
    }
}
