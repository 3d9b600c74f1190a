/*
 * Shows the unfinished video downloads in a RecyclerView and lets the user pause, resume, retry or
 * delete them. After the view is created, records are loaded from the database on an IO thread,
 * sorted by creation time and copied into mVideoDownloadInfos on the main thread. The adapter is
 * built around that list, so each change to its contents is followed by an adapter notify call. A
 * download observer, registered in onViewCreated and unregistered in onDestroyView, removes rows
 * whose download was canceled or finished. A select mode in the adapter shows the bottom action
 * bar, swaps the menu icon, and is left by the back key, by a deletion or by the menu toggle.
 */
package com.tellenix.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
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
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.EverStarApplication;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.adapter.VideoDownloadingAdapter;
import com.tellenix.ui.adapter.base.SelectableRecyclerAdapter;
import com.tellenix.ui.listener.CurrentIndexListener;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.PressAlphaTextView;
import com.tellenix.ui.view.DividerItemDecoration2;
import com.tellenix.util.ListUtils;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.rx.CancelableSubscriber;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.Action4DownloadVideo;
import com.tellenix.video.download.DeleteDownloadInfoTask;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoDownloadingFragment extends BaseFragment implements ItemLongClickListener<VideoDownloadInfo> {


    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_selectall)
    PressAlphaTextView mBtnSelectall;
    @BindView(R.id.btn_delete)
    PressAlphaTextView mBtnDelete;
    @BindView(R.id.btn_startall)
    PressAlphaTextView mBtnStartall;
    @BindView(R.id.btn_pauseall)
    PressAlphaTextView mBtnPauseall;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;


    /**
     * Backing rows for the adapter; it is cleared and refilled in place, never replaced, so the
     * adapter and this fragment keep referring to the same object.
     */
    private List<VideoDownloadInfo> mVideoDownloadInfos = new ArrayList<>();

    private VideoDownloadingAdapter mVideoDownloadingRecyclerViewAdapter;

    private Unbinder unBinder;
    ChangingFaces mChangeFaces;
    /**
     * Root view that switches between the success, empty and error states; the bound views live
     * inside its success view.
     */
    private ChangingFaces mChangingFaces;


    public static VideoDownloadingFragment newInstance() {
        Bundle args = new Bundle();
        VideoDownloadingFragment fragment = new VideoDownloadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ChangingFaces root is inflated with no parent, and ButterKnife is bound to its
        // success view rather than the root, because that is where the list and the buttons live.
        mChangingFaces = (ChangingFaces) inflater.inflate(R.layout.fragment_video_downloading, null);
        View view = mChangingFaces.getView(ViewStatus.SuccessView);
        unBinder = ButterKnife.bind(this, view);
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(getContext(), 0, 1, getResources().getColor(R.color.gray_line_color)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The same list object is given to the adapter, and the fragment later changes its
        // contents and then notifies the adapter.
        mVideoDownloadingRecyclerViewAdapter = new VideoDownloadingAdapter(mVideoDownloadInfos, this);
        mVideoDownloadingRecyclerViewAdapter.setSelectionListener(mOnMultiSelectedListChangeListener);
        mRecyclerView.setAdapter(mVideoDownloadingRecyclerViewAdapter);
        return mChangingFaces;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts before the observer is registered, so an event that arrives before the
        // load finishes finds no row to remove.
        loadDataAndRefreshView();
        VideoDownloadManager.getInstance().registeDownloadObserver(videoDownloadObserver);
        getFocus();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItemEdit = menu.findItem(R.id.action_delete);
        // The icon follows the select mode; onSelectModeChanged invalidates the options menu so
        // that this runs again after each mode change.
        int iconResId = mVideoDownloadingRecyclerViewAdapter.isSelectMode() ? R.drawable.ic_action_delete_open : R.drawable.ic_action_delete_close;
        menuItemEdit.setIcon(iconResId);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item toggles select mode, because the item is not checked.
        mVideoDownloadingRecyclerViewAdapter.toggleSelectMode();
        return true;
    }



    private void getFocus() {
        // The root view must be focusable in touch mode and hold focus, or its key listener would
        // not receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consume = false;

                // Only the release of the back key is handled. In select mode it leaves that mode
                // and consumes the event; otherwise it returns false so the back press goes on as
                // normal.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != mVideoDownloadingRecyclerViewAdapter && mVideoDownloadingRecyclerViewAdapter.isSelectMode()) {
                        mVideoDownloadingRecyclerViewAdapter.exitSelectMode();
                        consume = true;
                    }
                }

                return consume;
            }
        });
    }

    /**
     * 进入或退出选择模式时显示或隐藏底部操作栏
     */
    private SelectableRecyclerAdapter.SelectionCallback mOnMultiSelectedListChangeListener = new SelectableRecyclerAdapter.SelectionCallback() {
        @Override
        public void onItemSelectedChanged(int position, boolean isSelected, int selectedCount) {
        }

        @Override
        public void onAllSelected(int selectedCount) {

        }

        @Override
        public void onAllDeselected(int lastSelectedCount) {

        }

        @Override
        public void onSelectModeChanged(boolean isSelectMode) {
            // The bottom bar with select all, delete, start all and pause all is visible only
            // while select mode is on.
            mLlBottom.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);

            getActivity().supportInvalidateOptionsMenu();

        }

    };

    /**
     * 从数据库那里加载数据，并且刷新从界面开始
     */
    private void loadDataAndRefreshView() {
        final VideoDBManager videoDBManager = VideoDBManager.getInstance();
        Observable<List<VideoDownloadInfo>> videoDownloadInfoObservable = Observable.create(new Observable.OnSubscribe<List<VideoDownloadInfo>>() {
            @Override
            public void call(Subscriber<? super List<VideoDownloadInfo>> subscriber) {

                // This runs inside the Observable, so both the downloader queue setup and the
                // query run on the IO scheduler given below, away from the main thread.
                VideoDownloadManager.getInstance().initDownloaderQueueFromDB();
                //从数据库加载数据
                List<VideoDownloadInfo> hasnotFinishDownloadInfos = videoDBManager.getHasnotFinishDownloadInfos();

                // Sorted ascending by creation timestamp, so the oldest download is listed first.
                Collections.sort(hasnotFinishDownloadInfos, new CreateTimeComparator());

                // Emits the whole list once and then completes.
                subscriber.onNext(hasnotFinishDownloadInfos);
                subscriber.onCompleted();
            }
        });


        // The work is done on Schedulers.io(), and results are delivered on the main thread so the
        // list and views can be changed in the callbacks.
        Subscription subscription = videoDownloadInfoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CancelableSubscriber<List<VideoDownloadInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any exception thrown during setup or the query ends here and shows the
                        // error view.
                        mChangingFaces.setViewStatus(ViewStatus.ErrorView);
                    }

                    @Override
                    public void onNext(List<VideoDownloadInfo> videoDownloadInfos) {
                        onDataLoaded(videoDownloadInfos);
                    }

                    public void onDataLoaded(List<VideoDownloadInfo> videoDownloadInfos) {
                        // On an empty or missing result the empty view is shown, and
                        // mVideoDownloadInfos is left as it was.
                        if (ListUtils.isEmpty(videoDownloadInfos)) {
                            mChangingFaces.setViewStatus(ViewStatus.EmptyView);
                            return;
                        }

                        // The contents are replaced before notifyDataSetChanged so the adapter
                        // redraws from the new rows.
                        mVideoDownloadInfos.clear();
                        mVideoDownloadInfos.addAll(videoDownloadInfos);
                        mVideoDownloadingRecyclerViewAdapter.notifyDataSetChanged();

                        mChangingFaces.setViewStatus(ViewStatus.SuccessView);

                        FragmentActivity activity = getActivity();
                        if (activity instanceof CurrentIndexListener) {
                            CurrentIndexListener currentIndexListener = (CurrentIndexListener) activity;
                            // When the host activity implements CurrentIndexListener, it is told
                            // to move to index 1 with false as the second argument.
                            currentIndexListener.setCurrentIndex(1, false);
                        }

                    }
                });


        // The subscription is handed to the fragment's cancel helper.
        getCancelHelper().add(subscription);

    }

    public static class CreateTimeComparator implements Comparator<VideoDownloadInfo> {

        @Override
        public int compare(VideoDownloadInfo videoDownloadInfo, VideoDownloadInfo t1) {

            return compareCreateTime(videoDownloadInfo, t1);
        }

        public int compareCreateTime(VideoDownloadInfo o1, VideoDownloadInfo t1) {
            // Long.compare returns the order without subtracting, so it cannot overflow:
            // timestamps 100 and 200 give a negative result and 100 sorts first.
            return Long.compare(o1.getCreateTimeStamp(), t1.getCreateTimeStamp());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so no status callback reaches this
        // fragment after its views are unbound.
        VideoDownloadManager.getInstance().unregisteDownloadObserver(videoDownloadObserver);

        mVideoDownloadingRecyclerViewAdapter.unregisterObservers();

        unBinder.unbind();
    }


    VideoDownloadObserver videoDownloadObserver = new VideoDownloadObserver() {
        @Override
        public void onStatusChange(String videoId, DownloadStatus currentStatus, VideoDownloadInfo videoDownloadInfo) {
            // The first list entry that equals the incoming info is passed to the incoming
            // object's copyProperties.
            for (VideoDownloadInfo downloadInfo : mVideoDownloadInfos) {
                if (downloadInfo.equals(videoDownloadInfo)) {
                    videoDownloadInfo.copyProperties(downloadInfo);
                    break;
                }
            }

            switch (currentStatus) {
                case Canceled:
                case Finished:
                    int index = -1;
                    // The loop runs through the whole list, so if several entries share the
                    // videoId, index ends on the last of them.
                    for (int i = 0; i < mVideoDownloadInfos.size(); i++) {
                        VideoDownloadInfo downloadInfo = mVideoDownloadInfos.get(i);
                        if (TextUtils.equals(downloadInfo.getVideoId(), videoId))
                            index = i;
                    }

                    if (index != -1) {
                        mVideoDownloadInfos.remove(index);
                        // notifyItemRemoved uses the same index as the remove call, so the adapter
                        // animates away the row that was taken out.
                        mVideoDownloadingRecyclerViewAdapter.notifyItemRemoved(index);
                    }

                    // After a removal, the empty view is shown if no rows are left, and select
                    // mode is ended because the positions may have shifted.
                    refreshViewIfItemCountZero();
                    if (mVideoDownloadingRecyclerViewAdapter.isSelectMode()) {
                        mVideoDownloadingRecyclerViewAdapter.exitSelectMode();
                    }
                    break;
            }
        }

        @Override
        public void onProgressChange(String videoId, VideoDownloadInfo videoDownloadInfo) {
        }
    };

    @Override
    public void onclick(VideoDownloadInfo videoDownloadInfo, int position, int status) {
        if (null == videoDownloadInfo)
            return;

        // The download's username is checked against the logged-in user's username2; on a mismatch
        // a toast is shown and no action is sent.
        if (!videoDownloadInfo.isUsernameMatch(EverStarApplication.getUserInfo().getUsername2())) {
            ToastUtil2.show(getResources().getString(R.string.downloadinfoVideoAccountNotMatch), false);
            return;
        }
        Action4DownloadVideo.SingleFile singleFileAction = null;

        // Downloading and Waiting map to Pause, Paused to Resume and Error to ErrorRetry. Finished
        // returns at once, and any other status leaves the action null so nothing is sent.
        switch (videoDownloadInfo.getDownloadStatus()) {
            case Downloading:
                singleFileAction = Action4DownloadVideo.SingleFile.Pause;
                break;
            case Paused:
                singleFileAction = Action4DownloadVideo.SingleFile.Resume;
                break;
            case Error:
                singleFileAction = Action4DownloadVideo.SingleFile.ErrorRetry;
                break;
            case Waiting:
                singleFileAction = Action4DownloadVideo.SingleFile.Pause;
                break;
            case Finished:
                return;
        }

        if (singleFileAction != null)
            VideoDownloadService.startSingleFile(getContext(), OriginalVideoBean.create(videoDownloadInfo), singleFileAction);
    }

    @Override
    public boolean onLongClick(VideoDownloadInfo videoDownloadInfo, int position, int status) {
        // Returning true consumes the long press after the delete dialog is shown.
        askIfDelete(videoDownloadInfo, position);
        return true;
    }

    /**
     * 询问是否删除对应的视频
     *
     * @param videoDownloadInfo 要删除的下载项
     * @param adapterPosition   下载项的位置
     */
    private void askIfDelete(final VideoDownloadInfo videoDownloadInfo, final int adapterPosition) {
        //弹出dialog，询问是否删除下载项
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("确定删除")
                .setMessage("将会删除下载记录和文件")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion starts only when the user confirms; cancel just closes the
                        // dialog.
                        delete(adapterPosition, videoDownloadInfo);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
        // The button colors can only be set after show(), because getButton returns the dialog's
        // buttons only after it has been created.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.textColorBlue));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.TextColorLightGray));

    }


    private void delete(final int adapterPosition, VideoDownloadInfo... videoDownloadInfo) {

        // Passes the single info to DeleteDownloadInfoTask. onFinish reports the local file count
        // and shows the empty view if the list is already empty; it does not remove the row from
        // the list.
        new DeleteDownloadInfoTask(getContext()) {
            @Override
            public void onFinish(final int finalLocalFileCount, int videoFileCount) {
                Snackbar.make(getView(), "已经删除" + finalLocalFileCount + "个文件", Snackbar.LENGTH_SHORT).show();
                if (ListUtils.isEmpty(mVideoDownloadInfos)) {
                    mChangingFaces.setViewStatus(ViewStatus.EmptyView);
                }
            }
        }.startWork(videoDownloadInfo);
    }


    private void deleteItems() {

        // With nothing selected this returns at once, so no task is started and select mode stays
        // on.
        if (mVideoDownloadingRecyclerViewAdapter.getSelectedCount() == 0)
            return;

        final List<VideoDownloadInfo> selectedInfos = new ArrayList<>();

        List<Integer> selectedPositions = mVideoDownloadingRecyclerViewAdapter.getSelectedPositions();
        VideoDownloadInfo[] allSelectedInfos = new VideoDownloadInfo[selectedPositions.size()];

        // Selected positions are turned into list objects here, before the task runs, so onFinish
        // can remove them by equals no matter where they sit in the list by then.
        for (int i = 0; i < selectedPositions.size(); i++) {
            int position = selectedPositions.get(i);
            VideoDownloadInfo downloadInfo = mVideoDownloadInfos.get(position);
            allSelectedInfos[i] = downloadInfo;
            selectedInfos.add(downloadInfo);
        }

        new DeleteDownloadInfoTask(getContext()) {

            @Override
            public void onFinish(final int finalLocalFileCount, int videoFileCount) {
                Snackbar.make(getView(), "已经删除" + finalLocalFileCount + "个文件", Snackbar.LENGTH_SHORT).show();

                // removeAll drops every entry that equals a selected one; the full
                // notifyDataSetChanged redraws all rows because many removed positions may not be
                // next to each other.
                mVideoDownloadInfos.removeAll(selectedInfos);
                mVideoDownloadingRecyclerViewAdapter.notifyDataSetChanged();

                refreshViewIfItemCountZero();
            }

        }.startWork(allSelectedInfos);

        // Select mode is left as soon as the task starts, before onFinish runs; the rows stay
        // visible until the task finishes.
        mVideoDownloadingRecyclerViewAdapter.exitSelectMode();

    }


    private void refreshViewIfItemCountZero() {
        if (ListUtils.isEmpty(mVideoDownloadInfos)) {
            mChangingFaces.setViewStatus(ViewStatus.EmptyView);
        }
    }


    @OnClick({R.id.btn_selectall, R.id.btn_delete, R.id.btn_startall, R.id.btn_pauseall})
    public void onClick(View view) {
        int id = view.getId();
        // Start all and pause all go to VideoDownloadService for every file; select all toggles
        // between selecting and clearing all rows; delete removes the selected rows.
        if (id == R.id.btn_startall) {
            VideoDownloadService.startAllFiles(getContext(), Action4DownloadVideo.AllFiles.StartAll);
        } else if (id == R.id.btn_pauseall) {
            VideoDownloadService.startAllFiles(getContext(), Action4DownloadVideo.AllFiles.PauseAll);
        } else if (id == R.id.btn_selectall) {
            if (mVideoDownloadingRecyclerViewAdapter.isAllSelected()) {
                mVideoDownloadingRecyclerViewAdapter.deselectAll();
            } else {
                mVideoDownloadingRecyclerViewAdapter.selectAll();
            }
        } else if (id == R.id.btn_delete) {
            deleteItems();
        }
    }
}
