/*
 * Binds Comment objects into item_video_comment rows of a BaseQuickAdapter list. convert delegates
 * to bindComment, which fills the user name, avatar, content, time, like icon and count,
 * reply-count label and first-reply preview, then sets the row click. Row taps go to the
 * VideoCommentClickListener set through setListener. The like view is registered as a child click,
 * so its taps go to the adapter's child-click callback instead.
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

class VideoCommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    /**
     * Shared by every bind of this class. getCreate_time is taken as epoch milliseconds and
     * printed in the default time zone, e.g. 0 shows as 1970-01-01 00:00:00 when that zone is UTC.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Null until setListener is called. It is checked at click time, so rows bound earlier still
     * report to a listener set later.
     */
    private VideoCommentClickListener listener;

    public VideoCommentAdapter() {
        super(R.layout.item_video_comment);
    }

    protected void bindComment(final BaseViewHolder helper, final Comment comment) {
        helper.setText(R.id.tv_username, StringUtils.formatUsername(comment.getCreator_id()));
        ImageView ci_usericon = helper.getView(R.id.ci_usericon);
        // Only http or https avatar values go to Picasso; every other value falls to the default
        // head image.
        if (URLUtil.isNetworkUrl(comment.getUser_img())) {
            Picasso.with(helper.itemView.getContext())
                    .load(comment.getUser_img())
                    .placeholder(R.drawable.ic_default_comment_head)
                    .error(R.drawable.ic_default_comment_head)
                    .fit()
                    .into(ci_usericon);
        } else {
            // A recycled row may still have a load running from a previous comment. Cancelling it
            // keeps that load from replacing the default head set next.
            Picasso.with(helper.itemView.getContext())
                    .cancelRequest(ci_usericon);
            ci_usericon.setImageResource(R.drawable.ic_default_comment_head);
        }

        helper.setText(R.id.tv_comments_content, comment.getContent());

        helper.setText(R.id.tv_comments_time,
                DATE_FORMAT.format(new Date(comment.getCreate_time())));

        final TextView tv_comments_like = helper.getView(R.id.tv_comments_like);
        // The _p drawable is used when isLike is true and the _n one otherwise. The count is
        // rewritten too, so a rebind after a like change shows current values.
        tv_comments_like.setCompoundDrawablesWithIntrinsicBounds(comment.isLike() ? R.drawable.umeng_comm_comment_like_p
                : R.drawable.umeng_comm_comment_like_n, 0, 0, 0);
        tv_comments_like.setText(String.valueOf(comment.getLike_count()));
        // BaseQuickAdapter sends taps on this view to the adapter's item-child click listener,
        // which its owner sets; the listener field does not receive them.
        helper.addOnClickListener(R.id.tv_comments_like);

        final RelativeLayout rl_item = helper.getView(R.id.rl_item);

        final TextView tv_reply = helper.getView(R.id.tv_reply);
        final TextView tv_reply_count = helper.getView(R.id.tv_reply_count);

        // A count of zero or below hides the label, so a recycled row doesn't keep the count of
        // the comment it showed before.
        if (comment.getCount() > 0) {
            tv_reply_count.setVisibility(View.VISIBLE);
            tv_reply_count.setText("查看全部" + comment.getCount() + "条评论");
        } else {
            tv_reply_count.setVisibility(View.GONE);
        }

        // Only the first reply is previewed: its formatted creator name, a colon, then its content
        // coloured with textColorBlack by StringUtil.dye. One isSafeSize result drives both
        // visibility and the text.
        tv_reply.setVisibility(CommonUtil.isSafeSize(comment.getReplys()) ? View.VISIBLE : View.GONE);
        if (CommonUtil.isSafeSize(comment.getReplys()))
            tv_reply.setText(
                    new SpannableStringBuilder(StringUtils
                            .formatUsername(comment.getReplys().get(0).creator_id) + ":")
                            .append(StringUtil.dye(tv_reply.getContext(),
                                    comment.getReplys().get(0).content,
                                    R.color.textColorBlack)
                            )
            );

        // A new listener is attached on each bind, so the captured comment is always the item
        // currently bound to the row.
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCommentClick(comment);
                }
            }
        });
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Comment comment) {
        bindComment(helper, comment);
    }

    public void setListener(VideoCommentClickListener listener) {
        this.listener = listener;
    }


    public interface VideoCommentClickListener {
        void onCommentClick(Comment comment);
    }

}
