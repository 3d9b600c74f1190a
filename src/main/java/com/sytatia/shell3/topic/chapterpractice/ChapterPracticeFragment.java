/*
 * Shows topic units as expandable groups with their sections as children, filled from
 * ChapterPracticePresenter. For users without topic VIP, units that need sharing are locked behind
 * a share dialog or a follow prompt. onCreateView calls the presenter at once, so
 * onCreatePresenter must already have built the component and injected the fields. Results come
 * back through onLoaded, which replaces the adapter each time. A successful unlock sets shareFlag
 * and expandposition and then reloads, so the unlocked group reopens. Two local broadcasts also
 * trigger reloads: one always, the other only after a section page was opened.
 */
package com.sytatia.shell3.topic.chapterpractice;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.IShareComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.util.ToastUtil;
import com.sytatia.shell3.R;
import com.sytatia.shell3.R2;
import com.sytatia.shell3.topic.adapter.FreeTopicAdapter;
import com.sytatia.shell3.view.ExpandListView;
import com.sytatia.shell3.view.GzhTipsDialogFragment;

import java.util.List;

import javax.inject.Inject;

import rx.SingleSubscriber;

public class ChapterPracticeFragment extends BaseViewFragment implements ChapterPracticeContract.ChapterPracticeView {
    @BindView(R2.id.expandable_listView)
    ExpandListView mExpandableListView;

    @Inject
    IShareComponent shareComponent;

    @Inject
    IAppInfoBridge appInfoBridge;

    @Inject
    IPageNavigator pageNavigator;

    /**
     * Rebuilt on every onLoaded and null until the first load finishes, which is why the expand
     * listener checks it.
     */
    private FreeTopicAdapter adapter;

    private static final String TAG = "ChapterPracticeFragment";

    @Inject
    ChapterPracticePresenter presenter;


    @BindView(R2.id.scrollView)
    NestedScrollView scrollView;
    /**
     * Set when a child click opens a section page. receiver2 clears it, so a page-destroy
     * broadcast causes at most one reload per such visit.
     */
    private boolean needReload;

    /**
     * The arguments bundle stays empty; nothing in the fragment reads it.
     */
    public static ChapterPracticeFragment newInstance() {
        Bundle args = new Bundle();
        ChapterPracticeFragment fragment = new ChapterPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * shareFlag and expandposition carry an unlock across the async reload. They are set after a
     * share or follow succeeds, then read and cleared in onLoaded to reopen that group.
     */
    private boolean shareFlag;
    private int expandposition = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sh_chapter_practice_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The load runs on the disk executor and posts its result to the main thread. onLoaded can
        // only run after this method returns, so the listeners below are in place by then.
        presenter.loadData();

        initExpandableListView();
        registerReceiver();
        return view;
    }

    /**
     * Both receivers stay registered until onDestroyView.
     */
    private void registerReceiver() {
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("topic_resource_change"));
        localBroadcastManager.registerReceiver(receiver2, new IntentFilter("topic_page_destroy"));

    }

    private void initExpandableListView() {

        //子项点击事件
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The lock check looks at the group, not the child. A non-VIP user clicking any
                // section of a unit that needs sharing gets the unlock prompt instead of the page,
                // and returning false leaves the click unconsumed.
                TopicUnit unit = (TopicUnit) adapter.getGroup(groupPosition);
                if (!appInfoBridge.getUserPermission().isTopicVip() && unit.isNeedShare()) {
                    showShareOrFollowGongzhonghao(unit, groupPosition);
                    return false;
                } else {
                    TopicUnit.TopicChapter section = (TopicUnit.TopicChapter) adapter.getChild(groupPosition, childPosition);
                    // Opens the section page with the child's id, name and parent name, then marks
                    // that the list should reload when that page is destroyed.
                    AppComponent.obtain(requireContext()).getTopicDataBridge().startFreeTopicPage(requireContext(), section.getId(), section.getName(), section.getParentName());
                    needReload = true;
                    return true;
                }
            }
        });

        //分组的点击事件
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Every group click passes through the unlock check. For VIP users or unlocked
                // units showShareOrFollowGongzhonghao does nothing, and returning false lets the
                // group expand or collapse as usual. The dialogs collapse it again when the unlock
                // is abandoned.
                TopicUnit group = (TopicUnit) adapter.getGroup(groupPosition);
                showShareOrFollowGongzhonghao(group, groupPosition);
                return false;
            }
        });

        //设置分组打开时，其他组的关闭
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open by collapsing every other group when one expands.
                if (adapter != null) {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                }
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {

        //initDagger

        DaggerChapterPracticeDi_ChapterPracticeSubcomponent.builder().appComponent(appComponent).chapterPracticeModule(new ChapterPracticeDi.ChapterPracticeModule(this)).build().inject(this);

        return presenter;
    }

    @Override
    public void onShowViewState(StateFrameLayout.ViewState viewState) {

    }

    @Override
    public void onLoaded(List<TopicUnit> units, boolean hasLast, int unitIndex, int sectionIndex) {
        // A fresh adapter is built from the loaded units on every load instead of updating the old
        // one.
        adapter = new FreeTopicAdapter(units, appInfoBridge);
        mExpandableListView.setAdapter(adapter);
        // After an unlock, this reopens the group the user tried to open, using the position
        // captured when the share or follow succeeded.
        if (shareFlag) {
            adapter.notifyDataSetChanged();
            shareFlag = false;
            mExpandableListView.expandGroup(expandposition);
        }
        // hasLast marks the section with the latest record. The view index is the sum plus one for
        // the group header, e.g. unit 2, section 3 gives child view 6.
        if (hasLast) {
            mExpandableListView.expandGroup(unitIndex);
            scrollToChildView(unitIndex + sectionIndex + 1);
        }
    }

    private void scrollToChildView(final int childIndex) {
        // Posted so the measuring happens after the list has laid out the rows just expanded.
        mExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                // Views may already be unbound when this runs, which leaves the field null.
                // getChildAt returns null for an index past the rows laid out, so nothing scrolls
                // then.
                if (mExpandableListView != null) {
                    View view = mExpandableListView.getChildAt(childIndex);
                    if (view != null) {
                        int[] viewLocation = new int[2];
                        int[] statusBarlocation2 = new int[2];
                        view.getLocationInWindow(viewLocation);
                        mExpandableListView.getLocationInWindow(statusBarlocation2);
                        // Gives the row's distance below the top of the list, in window
                        // coordinates. For example, a list top at 300 and a row top at 780 gives
                        // 480, and the outer NestedScrollView is scrolled to that offset.
                        int mScrolly = -(statusBarlocation2[1] - viewLocation[1]);
                        scrollView.scrollTo(0, mScrolly);
                    }
                }

            }
        });
    }

    /**
     * The presenter calls this whenever the user or product changes, because the unit list is
     * fetched for both.
     */
    @Override
    public void onProductOrUserChange() {
        presenter.loadData();
    }

    Unbinder unbinder;
    /**
     * Reloads on every "topic_resource_change" broadcast, whether or not a section page was
     * opened.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.loadData();
        }
    };

    /**
     * Unbinds the views, drops the share callback registered under shareTag, and unregisters both
     * receivers. Marking the presenter destroyed stops a load still in flight from calling
     * onLoaded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        shareComponent.unRegisterCallback(getContext(), shareTag);
        unregisterReceiver();
        presenter.setDestroyed(true);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver2);

    }

    /**
     * Reacts to "topic_page_destroy" only when a section page was opened from this list, then
     * clears the flag.
     */
    private BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (needReload) {
                presenter.loadData();
                needReload = false;
            }
        }
    };

    /**
     * Acts only for non-VIP users on units that need sharing. Share type 1 goes to the follow
     * prompt; 0 and any other value fall back to the share dialog.
     */
    private void showShareOrFollowGongzhonghao(TopicUnit unit, int groupPosition) {
        if (!appInfoBridge.getUserPermission().isTopicVip() && unit.isNeedShare()) {
            switch (unit.getSharetype()) {
                case 0:
                    showShare(unit, groupPosition);
                    break;
                case 1:
                    showWxGongzhonghao(unit, groupPosition);
                    break;
                default:
                    showShare(unit, groupPosition);
                    break;
            }
        }
    }

    /**
     * The follow prompt appears only while no follow record is stored for the current user; once
     * one exists, the unit is unlocked by sharing instead. commitAllowingStateLoss lets the dialog
     * be added even after the activity has saved its state. The top button and dismissal collapse
     * the group, and the bottom button goes on to openWx.
     */
    private void showWxGongzhonghao(final TopicUnit unit, final int position) {
        if (!shareComponent.getFollowGongzhongHaoRecord(requireContext(), appInfoBridge.getUserInfo().getUsername())) {
            GzhTipsDialogFragment gzhTipsDialogFragment = GzhTipsDialogFragment.newInstance();
            getActivity().getSupportFragmentManager().beginTransaction().add(gzhTipsDialogFragment, "gongzhonghao").commitAllowingStateLoss();
            gzhTipsDialogFragment.setListener(new GzhTipsDialogFragment.GzhTipsListener() {
                @Override
                public void onTopClick() {
                    mExpandableListView.collapseGroup(position);
                }

                @Override
                public void onBottomClick() {
                    openWx(unit, position);
                }

                @Override
                public void onDismissed() {
                    mExpandableListView.collapseGroup(position);
                }
            });
        } else {
            showShare(unit, position);
        }

    }

    private void openWx(final TopicUnit unit, final int position) {

        // Copies unit.getGongzhonghao() to the clipboard so the user can paste it into the other
        // app.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, unit.getGongzhonghao()));

        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setTitle("关注公众号解锁")
                .setMessage("官方微信号,已复制到剪切板,请打开微信查找公众号")
                .setPositiveButton("打开微信", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Launches the other app's launcher activity by explicit component. If
                            // startActivity throws, the catch shows a toast and collapses the
                            // group, and none of the share count, follow record or reload below
                            // happens.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            // Opening the app counts as the unlock. The share count and follow
                            // record are saved, then the reload reopens this group through
                            // shareFlag.
                            shareComponent.plusShareCount(getContext(), appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType(), String.valueOf(unit.getId()));
                            shareComponent.saveFollowGongzhongHaoRecord(getContext(), appInfoBridge.getUserInfo().getUsername());
                            shareFlag = true;
                            expandposition = position;
                            presenter.loadData();
                        } catch (Exception e) {
                            ToastUtil.show(requireContext(), "打开微信失败", true);
                            mExpandableListView.collapseGroup(position);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExpandableListView.collapseGroup(position);
                    }
                })
                .show();
    }

    private String shareTag;

    /**
     * Offers unlocking by share, with the unit's extension name replacing {1} in the message.
     * Cancelling collapses the group the user tried to open.
     */
    private void showShare(final TopicUnit unit, final int position) {
        String extsName = unit.getExtName();

        new AlertDialog.Builder(getActivity()).setTitle("分享解锁").setMessage("分享到{1}，解锁本套试题".replace("{1}", extsName)).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mExpandableListView.collapseGroup(position);
            }
        }).setCancelable(false).setPositiveButton("分享", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final String id = String.valueOf(unit.getId());
                // The tag links the share call to its callback and is kept so onDestroyView can
                // unregister it; unit id 42, for example, gives "chapterid42".
                shareTag = "chapterid" + id;
                final String title;
                String text2;
                String extsdesc = unit.getExtsdesc();
                String extsurl = unit.getExtsurl();
                String shareChapterUrl = shareComponent.getShareChapterUrl(extsurl);
                // With no custom description, the app's default share title and text are used.
                // With one, it becomes the title and no text is sent.
                if (TextUtils.isEmpty(extsdesc)) {
                    title = getActivity().getString(R.string.sh_share_app_title);
                    text2 = getActivity().getString(R.string.sh_share_app_desc);
                } else {
                    title = extsdesc;
                    text2 = null;
                }

                //分享
                shareComponent.share(getContext(), shareTag, title, text2, shareChapterUrl, null, null);

                shareComponent.registerCallback(shareTag, new IShareComponent.ShareCallback() {
                    @Override
                    public void onComplete() {
                        //分享成功
                        final Context context = getContext();
                        // A finished share does not unlock on its own. The share record is
                        // uploaded first, and only when that succeeds is the count raised and the
                        // list reloaded with this group reopened. If the upload fails, the group
                        // is left as it is and the user is asked to share again.
                        shareComponent.uploadShareRecord(context, id, appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType())
                                .subscribe(new SingleSubscriber<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean hasUpload) {
                                        shareComponent.plusShareCount(getContext(), appInfoBridge.getUserInfo().getUsername(), appInfoBridge.getProductInfo().getProductType(), String.valueOf(unit.getId()));
                                        shareFlag = true;
                                        expandposition = position;
                                        presenter.loadData();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        ToastUtil.show(getContext(), "分享出了点小问题请您重新尝试分享一下");
                                    }
                                });
                    }

                    @Override
                    public void onError() {
                        // A failed or cancelled share collapses the group the user tried to open.
                        ToastUtil.show(getContext(), "分享失败");
                        mExpandableListView.collapseGroup(position);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show(getContext(), "取消分享");
                        mExpandableListView.collapseGroup(position);
                    }
                });
            }
        }).show();
    }
}
