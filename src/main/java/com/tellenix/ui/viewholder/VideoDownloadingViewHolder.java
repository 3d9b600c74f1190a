/*
 * Binds a running video download into a selectable row and keeps the row live by acting as a
 * VideoDownloadObserver. bind sets the title once, and updateStatus and updateProgress draw the
 * rest. Both observer callbacks call these two methods again when the event's video id matches the
 * bound item, and the event's info replaces the stored item. Clicks report the row position
 * together with the download status's state code. Long clicks reach only a listener that also
 * implements ItemLongClickListener. The holder does not register itself as an observer.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.listener.ItemClickListener2;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.base.CheckableViewHolder;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

/**
 * A running download: title, progress, sizes and status (with the speed while downloading). It
 * observes the download manager and redraws when its own video changes. A click pauses or resumes
 * (through the listener, with the row's position); a long click goes to the listener when it also
 * handles long clicks.
 */
public class VideoDownloadingViewHolder extends CheckableViewHolder implements VideoDownloadObserver {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.tv_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;

    /**
     * Replaced by observer events for the same video id, so it holds the latest info delivered for
     * that video.
     */
    private VideoDownloadInfo item;
    private ItemClickListener2<VideoDownloadInfo> listener;

    public VideoDownloadingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setListener(ItemClickListener2<VideoDownloadInfo> listener) {
        this.listener = listener;
    }

    public void bind(VideoDownloadInfo item) {
        this.item = item;
        mTvTitle.setText(item.getTitle());
        updateStatus();
        updateProgress();
    }

    private void updateStatus() {
        DownloadStatus status = item.getDownloadStatus();
        mIvStatus.setImageResource(status.getDrawbleRes());
        // Only the Downloading status shows the speed, as a formatted size followed by "/s". Every
        // other status shows its own string resource.
        if (status == DownloadStatus.Downloading) {
            mTvStatus.setText(Formatter.formatFileSize(getContext(), item.getDownloadSpeed()) + "/s");
        } else {
            mTvStatus.setText(status.getStrRes());
        }
    }

    private void updateProgress() {
        mProgress.setProgress(item.getProgress());
        // Both the bar and the text read from the same item, so they stay in step after each
        // update.
        mTvProgress.setText(item.getProgressText(getContext()));
    }

    @Override
    public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo videoDownloadInfo) {
        // The status argument is ignored: the row is redrawn from the passed info, the same path a
        // progress change takes.
        onVideoChange(videoId, videoDownloadInfo);
    }

    @Override
    public void onProgressChange(String videoId, VideoDownloadInfo videoDownloadInfo) {
        onVideoChange(videoId, videoDownloadInfo);
    }

    /**
     * Redraws the row when the changed video is its own.
     */
    private void onVideoChange(String videoId, VideoDownloadInfo videoDownloadInfo) {
        // A holder that has not been bound ignores every event. TextUtils.equals also counts two
        // null ids as equal. Events for other videos leave this row unchanged.
        if (item != null && TextUtils.equals(item.getVideoId(), videoId)) {
            item = videoDownloadInfo;
            updateStatus();
            updateProgress();
        }
    }

    @Override
    protected void onRowClick(View v) {
        if (listener != null && item != null) {
            // The third argument is the status's state code, so the listener can decide what a
            // click means for the current status, such as pausing or resuming.
            listener.onclick(item, getAdapterPosition(), item.getDownloadStatus().getStateCode());
        }
    }

    @Override
    protected boolean onRowLongClick(View v) {
        // The instanceof check guards the unchecked cast. A listener without long-click support
        // leaves the long click unconsumed.
        if (listener instanceof ItemLongClickListener && item != null) {
            return ((ItemLongClickListener<VideoDownloadInfo>) listener)
                    .onLongClick(item, getAdapterPosition(), item.getDownloadStatus().getStateCode());
        }
        return false;
    }
}
