/*
 * Binds one playlist row. The adapter calls setData and setPlayListener, then updateView, which
 * highlights the row if it is the playing one and shows watch progress, duration and a downloaded
 * marker. Duration comes from video.cCVideoInfo when present; otherwise VideoInfoDownloader loads
 * it and the result is cached back on the video, so later binds skip the load. updateDownloadInfo
 * and updateProgress can also run alone for partial refreshes. A click on the container reports
 * the adapter position and polyv id to the listener.
 */
package com.tellenix.page.videoclass;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.bean.VideoClass;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.viewholder.DataViewHolder;
import com.tellenix.util.TimeFormatter;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

public class VideoItemListViewHolder extends DataViewHolder {

    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;
    @BindView(R.id.tv_video_info)
    TextView tvVideoInfo;
    @BindView(R.id.video_list_container)
    RelativeLayout videoListContainer;
    @BindView(R.id.tv_video_progress)
    TextView tvVideoProgress;
    @BindView(R.id.iv_play_state)
    ImageView ivPlayState;
    @BindView(R.id.tv_download_info)
    TextView tvDownloadInfo;
    /**
     * Index of the playing row, compared with getAdapterPosition in updateView.
     */
    private int playPosition;

    private VideoClass.Video video;
    private OnPlayClickListener listener;

    public VideoItemListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void updateView() {
        tvVideoTitle.setText(video.getTitle());
        // With playPosition 2, only the row at adapter position 2 gets selected text and the
        // accent-tinted play icon; every other row is reset to the unselected look, which matters
        // when holders are recycled.
        if (getAdapterPosition() == playPosition) {
            tvVideoTitle.setSelected(true);
            tvVideoProgress.setSelected(true);
            // Wrapping with DrawableCompat lets setTint work through the support library on older
            // API levels.
            Drawable drawable = DrawableCompat.wrap(ivPlayState.getResources().getDrawable(R.drawable.icon_video_list_play));
            DrawableCompat.setTint(drawable, ivPlayState.getResources().getColor(R.color.colorAccent));
            ivPlayState.setImageDrawable(drawable);
        } else {
            tvVideoTitle.setSelected(false);
            tvVideoProgress.setSelected(false);
            ivPlayState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_list_not_star));
        }

        updateProgress();

        if (video.cCVideoInfo == null) {
            //视频时长未知时，需要加载视频信息
            tvVideoInfo.setText(R.string.string_loading);
            // onComplete stores the result on the video, so the next updateView goes straight to
            // showDuration.
            VideoInfoDownloader.getInstance(context).load(tvVideoInfo,video.getPolyvId(),downloadListener);
        } else {
            showDuration(video.cCVideoInfo);
        }

        updateDownloadInfo();
    }

    /**
     * The downloaded label shows only for Finished. Any other status, or no download info at all,
     * hides it, so a recycled row never keeps a stale label.
     */
    public void updateDownloadInfo() {
        VideoDownloadInfo downloadInfo = video.videoDownloadInfo;
        if (downloadInfo != null) {
            if (downloadInfo.getDownloadStatus() == DownloadStatus.Finished) {
                tvDownloadInfo.setVisibility(View.VISIBLE);
            } else {
                tvDownloadInfo.setVisibility(View.GONE);
            }
        } else {
            tvDownloadInfo.setVisibility(View.GONE);
        }
    }

    public void setData(VideoClass.Video video, int playPosition) {
        this.video = video;
        this.playPosition = playPosition;
    }

    public void setPlayListener(OnPlayClickListener listener) {
        this.listener = listener;
    }

    private void showDuration(CCVideoBean videoInfo) {
        if (tvVideoInfo != null) {
            String duration = TimeFormatter.formatDuration(videoInfo.getDuration());
            // The text is the label, the formatted duration, then a tab.
            tvVideoInfo.setText("时长:" + duration + "\t");
        }
    }

    private VideoInfoDownloader.Listener downloadListener = new VideoInfoDownloader.Listener() {
        @Override
        public void onComplete(CCVideoBean videoInfo, String text) {
            // Caching on the video means later binds of this item skip the network load.
            video.cCVideoInfo = videoInfo;
            showDuration(videoInfo);
        }

        @Override
        public void onCancel(String text) {

        }

        @Override
        public void onFail(String text) {

        }
    };


    @OnClick(R.id.video_list_container)
    public void onViewClicked() {
        if (listener != null) {
            listener.onPlayClick(getAdapterPosition(),video.getPolyvId());
        }
    }

    /**
     * progress is read as a percentage. 0 clears the text, 100 shows the finished label, and any
     * other value such as 42 shows "已播:42%".
     */
    public void updateProgress() {
        if(video.progress==0){
            tvVideoProgress.setText(null);
        }else if(video.progress==100){
            tvVideoProgress.setText("已播完");
        }else {
            tvVideoProgress.setText("已播:".concat(video.progress + "%"));
        }
    }

    public interface OnPlayClickListener {
        void onPlayClick(int position,String videoId);
    }
}
