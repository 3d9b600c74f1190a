/*
 * Binds one downloadable video row: bind stores the position and video, shows the title, picks a
 * status icon from the download permission and download state, and asks VideoInfoDownloader for
 * file-size text that arrives later through downloadListener. refresh re-runs only the status
 * logic against the last bound video, so it has an effect only after bind. The listener reads the
 * position field when the callback fires, so a result that arrives after the holder is rebound
 * uses the newer position.
 */
package com.tellenix.page.videoclass;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bean.VideoClass;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

public class VideoDownloadViewHolder extends BaseViewHolder {

    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;

    @BindView(R.id.tv_file_size)
    TextView mTvFileSize;
    @BindView(R.id.ll_video_item)
    View mLlVideoItem;
    /**
     * Kept only for the size callback, which passes it to getDownloadFileSizeText.
     */
    private int position;

    private VideoClass.Video video;

    public VideoDownloadViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_download_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(int position, VideoClass.Video video) {
        this.position = position;
        this.video = video;

        mTvCentre.setText(video.getTitle());
        updateStatus(video);

        // Placeholder stays until onComplete replaces it; onCancel and onFail leave it unchanged.
        mTvFileSize.setText(R.string.string_loading);
        VideoInfoDownloader.getInstance(mTvCentre.getContext()).load(mTvFileSize, video.getVideoId(), downloadListener);
    }

    /**
     * 数据更新了
     */
    public void refresh() {
        // Before the first bind call video is null, so refresh does nothing.
        if (video != null) {
            updateStatus(video);
        }
    }

    /**
     * 更新这条数据的状态显示
     */

    void updateStatus(VideoClass.Video video) {
        // 如果没有下载权限，直接显示没有权限
        if (!video.haveDownloadRole()) {
            mIvStatus.setImageResource(R.drawable.ic_download_no_permission);
            return;
        }
        // 有下载权限的，更新下载状态
        if (video.videoDownloadInfo != null) {
            updateStatusIcon(video.videoDownloadInfo);
        } else {
            mIvStatus.setImageResource(R.drawable.ic_download);
        }

    }

    /**
     * Maps each download status to an icon. Only Waiting and Downloading use animated drawables,
     * and setting an AnimationDrawable does not run it, so startAnimation must be called after
     * setImageResource. A status with no case here keeps whatever icon was already shown.
     */
    private void updateStatusIcon(VideoDownloadInfo downloadInfo) {
        switch (downloadInfo.getDownloadStatus()) {
            case Waiting:
                mIvStatus.setImageResource(R.drawable.anim_download_btn_waiting);
                startAnimation(mIvStatus);
                break;
            case Downloading:
                mIvStatus.setImageResource(R.drawable.anim_download_btn_downloading);
                startAnimation(mIvStatus);
                break;
            case Paused:
                mIvStatus.setImageResource(R.drawable.ic_resume);
                break;
            case Finished:
                mIvStatus.setImageResource(R.drawable.ic_download_finish);
                break;
            case Error:
                mIvStatus.setImageResource(R.drawable.ic_redownload);
                break;
            case Canceled:
                mIvStatus.setImageResource(R.drawable.ic_download);
                break;
        }
    }

    private void startAnimation(ImageView imageView) {
        // 正在下载、等待中都要执行动画
        Drawable drawable = imageView.getDrawable();
        // Reads back the drawable actually set, so a resource that is not an animation is shown
        // still instead of failing the cast.
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private VideoInfoDownloader.Listener downloadListener = new VideoInfoDownloader.Listener() {

        @Override
        public void onComplete(CCVideoBean videoInfo, String text) {
            // Updates only when video info arrived and the view is bound; otherwise the loading
            // text remains.
            if (videoInfo != null && mTvFileSize != null) {
               // The size text depends on the row position as well as the video info, using the
               // value held when the callback fires.
               String string = videoInfo.getDownloadFileSizeText(itemView.getContext(), position);
                mTvFileSize.setText(string);
            }
        }

        @Override
        public void onCancel(String text) {

        }

        @Override
        public void onFail(String text) {
        }

    };

}
