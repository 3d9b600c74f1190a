/*
 * Shows the user's finished video downloads in a list and handles playing, deleting and
 * multi-selecting them. loadDataAndRefreshView reads the downloaded records from VideoDBManager on
 * an io thread, sorts them and pairs each with its play info. On the main thread it swaps the
 * result into mDownloadedVideoInfos, which the adapter displays. A full reload runs when the view
 * is created and on each VideoPlayInfoMessage; a Finished download either reloads (if the empty
 * view is showing) or is inserted at the top. Deletes go through DeleteDownloadInfoTask, after
 * which rows are removed from the shared list and the empty view is shown if nothing is left.
 * EventBus and download-observer registrations made while the view is built are undone in
 * onDestroyView.
 */
package com.tellenix.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblelio.views.ChangingFaces;
import com.oblelio.views.ViewStatus;
import com.tellenix.bean.eventbusmsg.VideoPlayInfoMessage;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.UserInfoManager;
import com.tellenix.ui.activity.FullScreenVideoActivity;
import com.tellenix.ui.adapter.VideoDownloadedAdapter;
import com.tellenix.ui.adapter.base.SelectableRecyclerAdapter;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.PressAlphaTextView;
import com.tellenix.ui.view.DividerItemDecoration2;
import com.tellenix.util.ListUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.CancelableSubscriber;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.DeleteDownloadInfoTask;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.tellenix.video.util.VideoUtil;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoDownloadedFragment extends BaseFragment {


    public static final String TAG = "VideoDownloadedFragment";

    /**
     * The arguments bundle is empty, so nothing is passed in; it is attached only so
     * getArguments() is non-null later.
     */
    public static VideoDownloadedFragment newInstance() {
        Bundle args = new Bundle();

        VideoDownloadedFragment fragment = new VideoDownloadedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private Unbinder unBinder;
    @BindView(R.id.btn_selectall)
    PressAlphaTextView mBtnSelectall;
    @BindView(R.id.btn_delete)
    PressAlphaTextView mBtnDelete;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;

    /**
     * The adapter is built with this same instance, so every load, insert or delete edits this
     * list in place and then notifies the adapter. Being final, the reference is never replaced;
     * reloads clear and refill it.
     */
    private final List<DownloadedVideoInfo> mDownloadedVideoInfos = new ArrayList<>();
    /**
     * Handles row taps and long presses. Every delete path from a single row ends in
     * showDeleteConfirmDialog and then deleteDownloadInfos.
     */
    private ItemLongClickListener mOnItemClickListener = new ItemLongClickListener<DownloadedVideoInfo>() {

        @Override
        public boolean onLongClick(DownloadedVideoInfo downloadedVideoInfo, int groupPosition, int childPosison) {
            // Returns true, reporting the long press as handled.
            return handleLongClick(downloadedVideoInfo, groupPosition, childPosison);
        }

        /**
         * 点击条目：文件可用时开始播放，否则提示删除
         */
        @Override
        public void onclick(@NonNull final DownloadedVideoInfo downloadedVideoInfo, final int groupPosition,
                            int childPosison) {
            // One builder is prepared with the delete button. Each failing check below only swaps
            // its message and shows it. The cancel label sits on the positive button with a null
            // listener, so it just dismisses, while delete is on the negative button.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setMessage("视频文件不存在，请删除下载记录后重新下载")
                    .setPositiveButton(android.R.string.cancel, null)
                    .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showDeleteConfirmDialog(downloadedVideoInfo.getDownloadInfo(), groupPosition);
                        }
                    });
            // Checks run in order: expiry, then account mismatch, then missing file. The first
            // failure picks the message, so an expired file downloaded by another account shows
            // the expiry text.
            if (downloadedVideoInfo.getDownloadInfo().isDownloadFileTimeout()) {
                builder.setMessage("此视频文件下载超过180天，已失效，请删除重新下载。").show();
            } else if (!downloadedVideoInfo.getDownloadInfo().isUsernameMatch(UserInfoManager.getDefaultInstance()
                    .getUsername2())) {
                builder.setMessage("和下载的用户不匹配，无法继续操作,请登录原账户后重试").show();
            } else if (!VideoUtil.videoFileExists(VideoUtil.getVideoFileById(downloadedVideoInfo.getVideoId()))) {
                builder.setMessage("视频文件不存在，请删除下载记录后重新下载").show();
            } else {//开始播放点击的视频
                // The playlist is rebuilt by applying the same three checks to every row, so the
                // tapped video is included and list order is kept. For rows A, B, C where B's file
                // is missing, tapping C starts C with playlist [A, C].
                List<DownloadedVideoInfo> playList = new ArrayList<>();
                for (DownloadedVideoInfo downloadedVideoInfo1 : mDownloadedVideoInfos) {
                    if (downloadedVideoInfo1.getDownloadInfo().isDownloadFileTimeout()) {
                        continue;
                    }
                    if (!downloadedVideoInfo1.getDownloadInfo().isUsernameMatch(UserInfoManager.getDefaultInstance()
                            .getUsername2())) {
                        continue;
                    }
                    if (!VideoUtil.videoFileExists(VideoUtil.getVideoFileById(downloadedVideoInfo1.getVideoId()))) {
                        continue;
                    }
                    playList.add(downloadedVideoInfo1);
                }

                FullScreenVideoActivity.start(getContext(), downloadedVideoInfo.getVideoId(), "离线视频", new ArrayList<>(playList));
            }

        }

        // Opens the delete confirmation for the pressed row and always returns true.
        public boolean handleLongClick(@NonNull DownloadedVideoInfo downloadedVideoInfo,
                                       final int groupPosition,
                                       int childPosison) {
            showDeleteConfirmDialog(downloadedVideoInfo.getDownloadInfo(), groupPosition);
            return true;
        }

        /**
         * 显示确认删除的Dialog
         *
         * @param downloadInfo  需要删除的info
         * @param groupPosition 在列表中的位置
         */
        private void showDeleteConfirmDialog(final VideoDownloadInfo downloadInfo,
                                             final int groupPosition) {
            String title = "确定删除";
            String msg = "将会删除下载记录和文件";
            // OK starts the delete for this one record; cancel does nothing beyond closing the
            // dialog.
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteDownloadInfos(groupPosition, downloadInfo);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
            // Button colours are set after show() because the dialog's buttons are created when it
            // is shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.textColorBlue));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.TextColorLightGray));
        }

        /**
         * 更新删除item后更新列表
         *
         * @param groupIndex            被删除的index
         * @param mDownloadVideoInfos  需要删除的数据
         */
        private void deleteDownloadInfos(final int groupIndex, VideoDownloadInfo... mDownloadVideoInfos) {
            // The task deletes just the one record and reports success and failure counts. The
            // snackbar is skipped when the fragment no longer has a view.
            new DeleteDownloadInfoTask(getContext()) {
                @Override
                public void onFinish(int successCount, int failedCount) {
                    if (getView() != null) {
                        String msg = "已经删除" + successCount + "个文件";
                        Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT).show();
                    }
                    // groupIndex was captured when the dialog opened and may be stale, so the row
                    // is looked up again by its download info when the task finishes.
                    int index = -1;
                    // Rows are matched by object identity with the deleted info; if no row holds
                    // that same object, index stays -1 and the list is left unchanged.
                    for (int i = 0; i < mDownloadedVideoInfos.size(); i++) {
                        if (mDownloadedVideoInfos.get(i).getDownloadInfo() == mDownloadVideoInfos[0]) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        mDownloadedVideoInfos.remove(index);
                        mVideoDownloadedRecyclerViewAdapter.notifyItemRemoved(index);
                    }
                    // Removing the last row switches the page to the empty view.
                    refreshViewIfItemCountZero();
                }
            }.startWork(mDownloadVideoInfos);

        }
    };

    VideoDownloadedAdapter mVideoDownloadedRecyclerViewAdapter;

    /**
     * Only select-mode changes matter here. Entering select mode shows the bottom bar of
     * select-all and delete buttons, and invalidating the menu makes onPrepareOptionsMenu swap the
     * delete icon.
     */
    private SelectableRecyclerAdapter.SelectionCallback mOnMultiSelectedListChangeListener = new SelectableRecyclerAdapter
            .SelectionCallback() {
        @Override
        public void onItemSelectedChanged(int count, boolean selected, int position) {

        }

        @Override
        public void onSelectModeChanged(boolean selecting) {
            mLlBottom.setVisibility(selecting ? View.VISIBLE : View.GONE);
            getActivity().supportInvalidateOptionsMenu();
        }

        @Override
        public void onAllSelected(int count) {

        }

        @Override
        public void onAllDeselected(int count) {

        }
    };
    ChangingFaces mChangingFaces;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The layout root is a ChangingFaces that holds the status views. ButterKnife binds
        // against its success view, so the list and bottom-bar ids are found inside that child.
        mChangingFaces = (ChangingFaces) inflater.inflate(R.layout.fragment_videodownloaded, null);
        unBinder = ButterKnife.bind(this, mChangingFaces.getView(ViewStatus.SuccessView));
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(getContext(),
                0,
                1, getResources().getColor(R.color.gray_line_color)));
        mVideoDownloadedRecyclerViewAdapter = new VideoDownloadedAdapter(mDownloadedVideoInfos, mOnItemClickListener);
        mVideoDownloadedRecyclerViewAdapter.setSelectionListener(mOnMultiSelectedListChangeListener);
        // The list starts out of select mode; the menu item toggles it.
        mVideoDownloadedRecyclerViewAdapter.setSelectable(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mVideoDownloadedRecyclerViewAdapter);
        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // EventBus registration.
        EventBus.getDefault().register(this);
        return mChangingFaces;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_delete);
        // The icon reflects whether select mode is on; it is refreshed whenever
        // onSelectModeChanged invalidates the menu.
        menuItem.setIcon(mVideoDownloadedRecyclerViewAdapter.isSelectMode() ? R.drawable.ic_action_delete_open :
                R.drawable.ic_action_delete_close);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item toggles select mode, since the item id is not checked; menu_edit supplies
        // the delete action.
        mVideoDownloadedRecyclerViewAdapter.toggleSelectMode();
        return true;
    }


    /**
     * 获取焦点,可以响应返回键，拦截事件
     */
    private void getFocus() {
        // The view must be focusable in touch mode and hold focus for its key listener to receive
        // Back. getView() is non-null here because this runs from onViewCreated.
        getView().setFocusableInTouchMode(true);//设置当前fragment可以获取到焦点
        getView().requestFocus();//设置fragment可以获取到焦点
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isHandled = false;
                // Only a Back key release while in select mode is consumed, and it just leaves
                // select mode. Every other key returns false so the activity handles it normally.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mVideoDownloadedRecyclerViewAdapter != null && mVideoDownloadedRecyclerViewAdapter.isSelectMode()) {
                            mVideoDownloadedRecyclerViewAdapter.exitSelectMode();
                            isHandled = true;
                        } else {
                            isHandled = false;
                        }
                    }
                }
                return isHandled;
            }
        });
    }



    /**
     * Delivered on the main thread; any non-null message triggers a full reload and its content is
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void holdOrderMessage(VideoPlayInfoMessage msg) {
        if (msg != null) {
            loadDataAndRefreshView();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus is taken first so Back works at once, then data loads, then finished downloads
        // start to be observed.
        getFocus();
        loadDataAndRefreshView();
        VideoDownloadManager.getInstance().registeDownloadObserver(videoDownloadObserver);
    }


    /**
     * Only ever switches to the empty view. Going back to content is left to
     * loadDataAndRefreshView's onCompleted.
     */
    private void refreshViewIfItemCountZero() {
        if (ListUtils.isEmpty(mDownloadedVideoInfos)) {
            mChangingFaces.setViewStatus(ViewStatus.EmptyView);
        }
    }

    /**
     * 加载数据
     */
    private void loadDataAndRefreshView() {
        // Pipeline: on an io thread the downloaded records are read and sorted, the list is
        // flattened into single items, and each is wrapped with its play info. A per-subscription
        // buffer collects them, and on completion the shared list is replaced in one step.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<VideoDownloadInfo>>() {

            @Override
            public void call(Subscriber<? super List<VideoDownloadInfo>> subscriber) {
                // Blocks the io thread for 300 ms before each query, so every reload appears after
                // at least that delay.
                SystemClock.sleep(300);
                List<VideoDownloadInfo> downloadInfos = VideoDBManager.getInstance().getDownloadedInfos();
                // Sorts in place by VideoDownloadInfo's natural ordering, which fixes the order
                // rows appear in.
                Collections.sort(downloadInfos);
                subscriber.onNext(downloadInfos);
                subscriber.onCompleted();
            }
        })
                .concatMap(new Func1<List<VideoDownloadInfo>, Observable<? extends VideoDownloadInfo>>() {
                    @Override
                    public Observable<? extends VideoDownloadInfo> call(List<VideoDownloadInfo> videoDownloadInfos) {
                        // concatMap emits items in list order, so the sort order survives the
                        // per-item mapping.
                        return Observable.from(videoDownloadInfos);
                    }
                })
                .map(new Func1<VideoDownloadInfo, DownloadedVideoInfo>() {
                    @Override
                    public DownloadedVideoInfo call(VideoDownloadInfo downloadInfo) {
                        // Play info is looked up by both chapter id and video id and attached as
                        // returned.
                        VideoPlayInfoBean videoPlayInfoBean = VideoDBManager.getInstance()
                                .queryVideoPlayInfo(downloadInfo.getChapterId(),downloadInfo.getVideoId());
                        DownloadedVideoInfo downloadedVideoInfo = new DownloadedVideoInfo(downloadInfo);
                        downloadedVideoInfo.setVideoPlayInfoBean(videoPlayInfoBean);
                        return downloadedVideoInfo;
                    }

                })

                .subscribeOn(Schedulers.io())//订阅关系在子线程
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    private void logError(Throwable throwable) {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())   //观察者在UI线程
                .subscribe(new CancelableSubscriber<DownloadedVideoInfo>() {

                    // Each reload builds its own subscriber, so overlapping reloads never share
                    // this buffer.
                    private List<DownloadedVideoInfo> downloadedInfos;

                    {
                        downloadedInfos = new ArrayList<>();
                    }

                    @Override
                    public void onNext(DownloadedVideoInfo videoDownloadInfo) {
                        collect(videoDownloadInfo);
                    }

                    @Override
                    public void onCompleted() {
                        // An empty result shows the empty view. A non-empty one switches to
                        // content and replaces the shared list wholesale before a full redraw.
                        if (ListUtils.isEmpty(downloadedInfos)) {
                            mChangingFaces.showEmptyView();
                        } else {
                            mChangingFaces.showContentView();
                            mDownloadedVideoInfos.clear();
                            mDownloadedVideoInfos.addAll(downloadedInfos);
                            mVideoDownloadedRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }

                    public void collect(DownloadedVideoInfo videoDownloadInfo) {
                        downloadedInfos.add(videoDownloadInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error shows the error view, plus a toast with the exception message
                        // when there is an exception.
                        super.onError(e);
                        mChangingFaces.showErrorView();
                        if (e != null) {
                            ToastUtil2.showToast(e.getMessage(), false);
                        }
                    }
                });
        // The subscription is handed to BaseFragment's cancel helper, together with the one made
        // for each finished download.
        getCancelHelper().add(subscription);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations from onCreateView and onViewCreated, then releases the
        // ButterKnife bindings last.
        EventBus.getDefault().unregister(this);
        VideoDownloadManager.getInstance().unregisteDownloadObserver(videoDownloadObserver);
        unBinder.unbind();
    }


    /**
     * Only the Finished status is acted on; progress and every other status are ignored.
     */
    VideoDownloadObserver videoDownloadObserver = new VideoDownloadObserver() {

        @Override
        public void onProgressChange(String videoId, VideoDownloadInfo info) {

        }

        @Override
        public void onStatusChange(String videoId, DownloadStatus status, final VideoDownloadInfo info) {
            switch (status) {
                case Finished:
                    // The current face is compared by its enum name. When the empty view is
                    // showing, a full reload is used so the content view gets switched back in.
                    if (TextUtils.equals(mChangingFaces.getCurrentViewStatus(), ViewStatus.EmptyView.name())) {
                        loadDataAndRefreshView();
                    } else if (mVideoDownloadedRecyclerViewAdapter != null) {
                        // Selection is tracked by position (getSelectedPositions), and inserting
                        // at index 0 shifts every row. Select mode is therefore left before the
                        // new row arrives.
                        if (mVideoDownloadedRecyclerViewAdapter.isSelectMode()) {
                            mVideoDownloadedRecyclerViewAdapter.exitSelectMode();
                        }
                        getCancelHelper().add(Observable.create(new Observable.OnSubscribe<VideoDownloadInfo>() {
                            @Override
                            public void call(Subscriber<? super VideoDownloadInfo> subscriber) {
                                // Emits the item and completes. The map below ignores its
                                // argument and uses the captured info.
                                subscriber.onNext(info);
                                subscriber.onCompleted();
                            }
                        }).map(new Func1<VideoDownloadInfo, DownloadedVideoInfo>() {
                            @Override
                            public DownloadedVideoInfo call(VideoDownloadInfo videoDownloadInfo) {
                                DownloadedVideoInfo downloadedVideoInfo = new DownloadedVideoInfo(info);
                                // Unlike the full loader, this looks up play info by video id
                                // alone.
                                VideoPlayInfoBean videoPlayInfoBean = VideoDBManager.getInstance().queryVideoPlayInfo
                                        (info.getVideoId());
                                downloadedVideoInfo.setVideoPlayInfoBean(videoPlayInfoBean);
                                return downloadedVideoInfo;
                            }

                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<DownloadedVideoInfo>() {
                                    @Override
                                    public void call(DownloadedVideoInfo downloadedVideoInfo) {
                                        addItemAtTop(downloadedVideoInfo);
                                    }

                                    // The new row goes to index 0 without resorting, and
                                    // notifyItemInserted updates only that row.
                                    private void addItemAtTop(DownloadedVideoInfo downloadedVideoInfo) {
                                        mDownloadedVideoInfos.add(0, downloadedVideoInfo);
                                        mVideoDownloadedRecyclerViewAdapter.notifyItemInserted(0);
                                    }
                                }));
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.btn_selectall, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_selectall:
                // The select-all button acts as a toggle: when everything is already selected it
                // clears the selection.
                if (mVideoDownloadedRecyclerViewAdapter.isAllSelected()) {
                    mVideoDownloadedRecyclerViewAdapter.deselectAll();
                } else {
                    mVideoDownloadedRecyclerViewAdapter.selectAll();
                }
                break;
            case R.id.btn_delete:
                deleteItems();
                break;
        }
    }

    /**
     * 删除选中的数据
     */
    private void deleteItems() {
        // With nothing selected this returns without leaving select mode.
        if (0 == mVideoDownloadedRecyclerViewAdapter.getSelectedCount()) {
            return;
        }
        final List<DownloadedVideoInfo> deletedInfos = new ArrayList<>();
        // Selected positions are resolved against the list now. The download infos go to the task,
        // and the row objects are kept so they can be removed later. For example, selected
        // positions [1, 3] send rows 1 and 3.
        List<Integer> selectedItemList = mVideoDownloadedRecyclerViewAdapter.getSelectedPositions();
        VideoDownloadInfo[] videoDownloadInfos = new VideoDownloadInfo[selectedItemList.size()];
        for (int i = 0; i < selectedItemList.size(); i++) {
            Integer integer = selectedItemList.get(i);
            DownloadedVideoInfo downloadedVideoInfo = mDownloadedVideoInfos.get(integer);

            videoDownloadInfos[i] = (downloadedVideoInfo.getDownloadInfo());
            deletedInfos.add(downloadedVideoInfo);
        }

        new DeleteDownloadInfoTask(getContext()) {
            @Override
            public void onFinish(int successCount, int failedCount) {
                if (getView() != null) {
                    String msg = "已经删除" + successCount + "个文件";
                    Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT).show();
                }
                // Rows are removed by object rather than by position, since positions may have
                // shifted by the time the task finishes, for example after a finished download is
                // inserted at the top.
                mDownloadedVideoInfos.removeAll(deletedInfos);
                mVideoDownloadedRecyclerViewAdapter.notifyDataSetChanged();
                refreshViewIfItemCountZero();
            }
        }.startWork(videoDownloadInfos);
        // Select mode is left as soon as the task starts, without waiting for onFinish.
        mVideoDownloadedRecyclerViewAdapter.exitSelectMode();

    }
}
