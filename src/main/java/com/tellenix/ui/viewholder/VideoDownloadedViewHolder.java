/*
 * Binds a finished video download into a selectable list row and passes unhandled row clicks on to
 * a listener. bind fills the title, a readable file size and a cover loaded with Picasso.
 * CheckableViewHolder calls onRowClick and onRowLongClick only when the row has an adapter
 * position and the adapter's ItemClickListener did not take the event. Both handlers do nothing
 * until bind and setListener have both been called.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.base.CheckableViewHolder;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

/**
 * A finished download: cover, title and file size, with a check box in select mode. A click plays
 * it and a long click asks to delete it (through the listener, with the row's position).
 */
public class VideoDownloadedViewHolder extends CheckableViewHolder {

    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_info)
    TextView mTvInfo;

    /**
     * Set by bind; while it is null both click handlers do nothing and a long click is not
     * consumed.
     */
    private DownloadedVideoInfo item;
    private ItemLongClickListener<DownloadedVideoInfo> listener;

    public VideoDownloadedViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setListener(ItemLongClickListener<DownloadedVideoInfo> listener) {
        this.listener = listener;
    }

    public void bind(DownloadedVideoInfo item) {
        this.item = item;
        VideoDownloadInfo downloadInfo = item.getDownloadInfo();
        mTvTitle.setText(item.getTitle());
        // Android's Formatter turns the byte count into a readable size using the row's context.
        mTvInfo.setText(Formatter.formatFileSize(getContext(), downloadInfo.getFileSize()));
        if (TextUtils.isEmpty(downloadInfo.getImgUrl())) {
            // The holder is recycled, so a Picasso load still pending for the previous item would
            // otherwise land on this row after the placeholder is set.
            Picasso.with(getContext()).cancelRequest(mIvCover);
            mIvCover.setImageResource(R.drawable.sh_place_holder_course);
        } else {
            // The same drawable serves as placeholder and error image, so a failed load looks the
            // same as having no cover.
            Picasso.with(getContext())
                    .load(downloadInfo.getImgUrl())
                    .placeholder(R.drawable.sh_place_holder_course)
                    .error(R.drawable.sh_place_holder_course)
                    .into(mIvCover);
        }
    }

    @Override
    protected void onRowClick(View v) {
        if (listener != null && item != null) {
            // The adapter position is passed as both the second and the third argument.
            listener.onclick(item, getAdapterPosition(), getAdapterPosition());
        }
    }

    @Override
    protected boolean onRowLongClick(View v) {
        // Returns false when there is no listener or item, so the system handles the long click as
        // unconsumed.
        return listener != null && item != null
                && listener.onLongClick(item, getAdapterPosition(), getAdapterPosition());
    }
}
