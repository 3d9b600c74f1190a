/*
 * Binds Comment items to list rows. Each row shows the author name, an avatar from the network or
 * a default image, the content, a formatted time, a like count with a liked or unliked icon, a
 * reply count label and a preview of the first reply. Taps on the like count go through the
 * adapter's child-click mechanism. Taps on the whole row go to the CommentClickListener given to
 * setListener.
 */
package com.tellenix.page.comment;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.contract.util.CommonUtil;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    /**
     * Shared by every row. It formats epoch milliseconds in the device's default locale and time
     * zone, so a create time of 0 prints as 1970-01-01 00:00:00 when that zone is UTC.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Read at click time, so it may be set or replaced after rows are bound. While it is null, row
     * taps do nothing.
     */
    private CommentClickListener listener;

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    public CommentAdapter() {
        super(R.layout.item_video_comment);
    }


    @Override
    protected void convert(BaseViewHolder holder, Comment item) {
        bindComment(holder, item);
    }

    protected void bindComment(BaseViewHolder holder, final Comment comment) {
        holder.setText(R.id.tv_username, StringUtils.formatUserName(comment.getCreator_id()));
        ImageView mciUserIcon = (ImageView) holder.getView(R.id.ci_usericon);

        // Only http or https addresses are loaded. Anything else, including null, gets the default
        // avatar.
        if (URLUtil.isNetworkUrl(comment.getUser_img())) {
            Picasso.with(holder.itemView.getContext())
                    .load(comment.getUser_img())
                    .placeholder(R.drawable.ic_default_comment_head)
                    .error(R.drawable.ic_default_comment_head)
                    .fit()
                    .into(mciUserIcon);
        } else {
            // Rows are recycled, so a load still pending from an earlier bind is cancelled here.
            // Without this it could later replace the default avatar with another user's image.
            Picasso.with(holder.itemView.getContext()).cancelRequest(mciUserIcon);
            mciUserIcon.setImageResource(R.drawable.ic_default_comment_head);
        }
        holder.setText(R.id.tv_comments_content, comment.getContent());
        holder.setText(R.id.tv_comments_time, DATE_FORMAT.format(new Date(comment.getCreate_time())));
        TextView likeCount = (TextView) holder.getView(R.id.tv_comments_like);
        // Both states are set explicitly because a recycled view keeps the icon from its last
        // bind.
        likeCount.setCompoundDrawablesWithIntrinsicBounds(comment.isLike() ? R.drawable.umeng_comm_comment_like_p : R.drawable.umeng_comm_comment_like_n, 0, 0, 0);
        likeCount.setText(String.valueOf(comment.getLike_count()));
        holder.addOnClickListener(R.id.tv_comments_like);

        RelativeLayout itemLayout = (RelativeLayout) holder.getView(R.id.rl_item);
        TextView tvReply = (TextView) holder.getView(R.id.tv_reply);
        TextView tvReplyCount = (TextView) holder.getView(R.id.tv_reply_count);

        // Both branches set visibility, so a recycled row never keeps an old count. A count of 3
        // inserts 3 into the label; a count of 0 hides it.
        if (comment.getCount() > 0) {
            tvReplyCount.setVisibility(View.VISIBLE);
            tvReplyCount.setText("查看全部" + comment.getCount() + "条评论");
        } else {
            tvReplyCount.setVisibility(View.GONE);
        }
        tvReply.setVisibility(CommonUtil.isSafeSize(comment.getReplys()) ? View.VISIBLE : View.GONE);
        // Preview of the first reply: "author:" followed by the dyed content
        if (CommonUtil.isSafeSize(comment.getReplys())) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(StringUtils.formatUserName(comment.getReplys().get(0).creator_id) + ":");
            tvReply.setText(stringBuilder.append(StringUtil.dye(tvReply.getContext(), comment.getReplys().get(0).content, R.color.textColorBlack)));
        }
        // A new listener is attached on every bind and captures this comment, so a tap reports the
        // item shown at that moment.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(comment);
                }
            }
        });
    }

    public interface CommentClickListener {
        void onCommentClick(Comment comment);
    }

}
