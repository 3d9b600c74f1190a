/*
 * Hosts the download pages in a ViewPager linked to a TabLayout and shows how much storage is free
 * for video downloads. It is subscribed to EventBus from onCreate to onDestroy and recomputes the
 * free space on the main thread whenever a posted VideoDownloadInfo reports a download as canceled
 * or finished. Pages can switch the visible tab through setCurrentIndex.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.VideoDownloadPagerAdapter;
import com.tellenix.ui.listener.CurrentIndexListener;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/course/downloaded",name = "课程下载")
public class VideoDownloadActivity extends BaseActivity implements CurrentIndexListener {

    public static final String TAG = "VideoDownloadActivity";
    @BindView(R.id.toobar)
    Toolbar mToobar;
    @BindView(R.id.tv_free_space)
    TextView mTvFreeSpace;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.viewpager_download)
    ViewPager mViewpagerDownload;
    @BindView(R.id.rl_free_space)
    RelativeLayout mRlFreeSpace;


    public static void openDoor(Context context) {
        Intent intent = new Intent(context, VideoDownloadActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_download);
        ButterKnife.bind(this);
        setupViews();
        // Registered here and unregistered in onDestroy, so events keep arriving while the page is
        // in the background.
        EventBus.getDefault().register(this);
    }

    private void setupViews() {

        setSupportActionBar(mToobar);
        mToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewpagerDownload.setAdapter(new VideoDownloadPagerAdapter(this,getSupportFragmentManager()));
        mTablayout.setupWithViewPager(mViewpagerDownload);
        // Keeps up to two pages on each side of the current one alive, so switching within that
        // range does not recreate their fragments.
        mViewpagerDownload.setOffscreenPageLimit(2);
        showSdcardSpace();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(VideoDownloadInfo videoDownloadInfo) {

        // Events with any other download status leave the shown free space unchanged.
        if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Canceled | videoDownloadInfo.getDownloadStatus() == DownloadStatus.Finished) {
            //更新SD卡的容量
           showSdcardSpace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showSdcardSpace() {
        // Reads the byte count from VideoDownloadManager and formats it with the platform's size
        // units before appending it to the freeSpace label.
        long freeSpace = VideoDownloadManager.getInstance().getSdCradFreeSpace4VideoDownload();
        String freeStr = Formatter.formatFileSize(mTvFreeSpace.getContext(), freeSpace);
        mTvFreeSpace.setText(getString(R.string.freeSpace) + freeStr);

    }

    @Override
    public void setCurrentIndex(int index,boolean smoothScroll) {
        // The null check lets pages call this before the views are bound without crashing.
        if (mViewpagerDownload != null) {
            mViewpagerDownload.setCurrentItem(index,smoothScroll);
        }

    }

}
