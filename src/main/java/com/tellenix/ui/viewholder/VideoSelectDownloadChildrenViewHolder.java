/*
 * Child row of the video download popup. The constructor binds views and routes row clicks to the
 * adapter's ChildBinder; bind stores the item, and updateView draws title, permission or
 * download-status icon and starts an asynchronous file-size lookup. As a VideoDownloadObserver it
 * filters events by the item's polyvId: status changes redraw the row, progress changes only
 * refresh the stored info. The size text is filled later by the downloadListener callback.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellenix.bean.VideoDetail;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.adapter.VideoSelectAdapter;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.CCVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoInfoDownloader;
import com.sytatia.escode.R;

/**
 * 弹出下载视频列表时，对子项的ViewHolder
 */
public class VideoSelectDownloadChildrenViewHolder extends BaseViewHolder2 implements VideoDownloadObserver {

    @BindView(R.id.tb_left_top)
    ImageView mTbLeftTop;
    @BindView(R.id.tb_left_bottom)
    ImageView mTbLeftBottom;
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.tv_centre)
    TextView mTvCentre;
    @BindView(R.id.ll_item_video)
    View mLlVideoItem;
    @BindView(R.id.tb_left_center)
    ImageView mTbLeftCenter;
    @BindView(R.id.tv_fileSize)
    TextView mTvFileSize;

    private boolean hidden;
    private VideoDetail.VideoCategory.ChaptersBean.VideoItemBean videoItem;
    /**
     * Null means the video has no download record, which shows the plain download icon.
     */
    @Nullable
    private VideoDownloadInfo downloadInfo;
    private VideoSelectAdapter.ChildBinder clickListener;

    /**
     * Returns this so it can be chained right after construction.
     */
    public VideoSelectDownloadChildrenViewHolder setListener(VideoSelectAdapter.ChildBinder listener) {
        this.clickListener = listener;
        return this;
    }

    public VideoSelectDownloadChildrenViewHolder(Context context) {
        super(context);
        ButterKnife.bind(this, getView());
        // The handler reads the fields at click time, so it passes the latest icon view, item and
        // download info; with no listener set, clicks are ignored.
        mLlVideoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.bindChild(mIvStatus, videoItem, downloadInfo);
                }
            }
        });
    }


    /**
     * Index passed to getDownloadFileSize when the size lookup completes.
     */
    private int position;
    /**
     * Only stores state; updateView must follow, and videoItem must be non-null by then.
     */
    public void bind(boolean hidden,int position, VideoDetail.VideoCategory.ChaptersBean.VideoItemBean videoItem,
                     @Nullable VideoDownloadInfo downloadInfo) {
        this.hidden = hidden;
        this.position = position;
        this.videoItem = videoItem;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void updateView() {
        mTbLeftBottom.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        mTvCentre.setText(videoItem.getTitle());
        updateStatus(downloadInfo);
        // Shows the loading text until onComplete replaces it; on failure or cancel it stays.
        mTvFileSize.setText(R.string.string_loading);
        VideoInfoDownloader.getInstance(context).load(mTvFileSize,videoItem.getPolyvId(),downloadListener);
    }

    private void updateStatus(VideoDownloadInfo info) {
        // Lacking download permission overrides any download state.
        if (!videoItem.haveDownloadRole()) {
            mIvStatus.setImageResource(R.drawable.ic_download_no_permission);
        } else if (info != null) {
            updateDownloadIcon(info);
        } else {
            mIvStatus.setImageResource(R.drawable.ic_download);
        }
    }

    private void updateDownloadIcon(VideoDownloadInfo info) {
        DownloadStatus status = info.getDownloadStatus();
        switch (status) {
            case Waiting:
                mIvStatus.setImageResource(R.drawable.anim_download_btn_waiting);
                // Animation drawables do not run on their own and need an explicit start.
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

    private void startAnimation(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animDwr = (AnimationDrawable) drawable;
            animDwr.start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_videodownload_popup_children;
    }

    @Override
    public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo info) {
        // The observer receives events for every video, so only events for this row's polyvId are
        // applied; TextUtils.equals also tolerates null ids.
        if (videoItem != null && TextUtils.equals(videoItem.getPolyvId(),videoId)){
            downloadInfo = info;
            // A full redraw, which also resets the size text and starts a new size lookup.
            updateView();
        }
    }

    @Override
    public void onProgressChange(String videoId, VideoDownloadInfo info) {
        if (videoItem != null && TextUtils.equals(videoItem.getPolyvId(),videoId)){
            // Stored without redrawing, so the icon changes only on status events while clicks
            // still get current info.
            downloadInfo = info;
        }
    }

    /**
     * Anonymous inner class, so it keeps a reference to this holder while a lookup is pending.
     */
    VideoInfoDownloader.Listener downloadListener = new VideoInfoDownloader.Listener() {
        @Override
        public void onComplete(CCVideoBean info, String polyvId) {
            // Results without info, or arriving before views are bound, are ignored.
            if (info != null && mTvFileSize != null) {
                String sizeStr = Formatter.formatFileSize(context,info.getDownloadFileSize(position));
                mTvFileSize.setText(sizeStr);
            }
        }

        @Override
        public void onFail(String errorMsg) {

        }

        @Override
        public void onCancel(String polyvId) {

        }
    };
}
