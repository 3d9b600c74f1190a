/*
 * Shows past exam papers as an expandable list of units (groups) and tests (children), gated on
 * the user's topic VIP status and, for the first unit only, on a share-to-unlock step. The
 * presenter delivers units to onLoaded, which rebuilds the adapter and may expand and scroll to a
 * test or reopen a group after a share. Two local broadcasts trigger reloads: one always, the
 * other only after a test page was opened from this list. onCreateView calls the presenter, so the
 * injection done in onCreatePresenter must already have run; receivers and view bindings made in
 * onCreateView are released in onDestroyView.
 */
package com.sytatia.shell3.topic.pastexampapers;

import android.content.BroadcastReceiver;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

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
import com.sytatia.shell3.topic.adapter.VipTopicAdapter;
import com.sytatia.shell3.view.ExpandListView;
import com.sytatia.shell3.view.NotVipTipsDialogFragment;

import java.util.List;

import javax.inject.Inject;

import rx.SingleSubscriber;

//历年真题
public class PastExamPapersFragment extends BaseViewFragment implements PastExamPapersContract.PastExamPapersView {


    /**
     * Groups are TopicUnit entries and children are TopicUnit.Test entries, as the click handlers
     * cast them.
     */
    @BindView(R2.id.mExpandableListView)
    ExpandListView mExpandableListView;

    /**
     * Outer scroll container; scrollToChildView scrolls this rather than the list.
     */
    @BindView(R2.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Shown only while the user is not a topic VIP, toggled by onShowIfTopicVip.
     */
    @BindView(R2.id.rl_not_vip_tip)
    RelativeLayout mRlNotVipTip;

    /**
     * Filled by the component in onCreatePresenter and also returned from there as this fragment's
     * presenter.
     */
    @Inject
    PastExamPapersPresenter presenter;

    @Inject
    IShareComponent shareComponent;

    @Inject
    IAppInfoBridge appInfoBridge;

    @Inject
    IPageNavigator pageNavigator;

    /**
     * Bound so the click handler llPayClick can open the upsell dialog.
     */
    @BindView(R2.id.ll_pay)
    LinearLayout llPay;

    /**
     * Replaced on every onLoaded and null until the first load, which the expand listener checks.
     */
    private VipTopicAdapter adapter;
    /**
     * needReload is set when a test page is opened and consumed by receiver2; shareFlag is set
     * after a recorded share and consumed by the next onLoaded.
     */
    private boolean needReload, shareFlag;
    /**
     * Group to re-expand after a share-triggered reload; written together with shareFlag.
     */
    private int expandposition = 0;

    public PastExamPapersFragment() {
    }

    /**
     * Attaches an empty argument bundle; this class reads no arguments.
     */
    public static PastExamPapersFragment newInstance() {
        Bundle fragmentArgs = new Bundle();
        PastExamPapersFragment fragment = new PastExamPapersFragment();
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    /**
     * Kept so onDestroyView can release the ButterKnife bindings.
     */
    Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding comes before the presenter load and listener setup, because the listeners and
        // onLoaded use the bound views.
        View view = inflater.inflate(R.layout.sh_past_exam_papers_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter.loadTopicUnits();
        registerReceiver();
        initExpandableListView();
        return view;
    }

    /**
     * Uses LocalBroadcastManager, so only in-process broadcasts sent through the same manager
     * arrive; both receivers are removed in onDestroyView.
     */
    private void registerReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireContext());
        IntentFilter intentFilter = new IntentFilter("topic_resource_change");
        manager.registerReceiver(receiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter("topic_page_destroy");
        manager.registerReceiver(receiver2, intentFilter2);
    }

    /**
     * Reloads units on every topic_resource_change broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            presenter.loadTopicUnits();
        }
    };

    /**
     * On topic_page_destroy, reloads only if a test page was opened since the last reload, then
     * clears the flag so later broadcasts of the same kind do not reload again.
     */
    private BroadcastReceiver receiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent data) {
            if (needReload) {
                presenter.loadTopicUnits();
                needReload = false;
            }

        }
    };


    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull final AppComponent appComponent) {
        PastExamPapersComponent.builder()
                .appComponent(appComponent)
                .fragmentModule(new PastExamPapersDi.PastExamPapersFragmentModule(this))
                .build()
                .inject(this);

        return presenter;
    }

    /**
     * Runs on every start, so returning to the fragment subscribes to permission changes again.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.subscribeUserPermission();
    }


    private void initExpandableListView() {

        // Order of checks: non-VIP users get the upsell dialog and nothing opens; a share-gated
        // first group shows the share dialog; otherwise the test page opens and true marks the
        // click handled.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {
                if (!appInfoBridge.getUserPermission().isTopicVip()) {
                    NotVipTipsDialogFragment dialog = NotVipTipsDialogFragment.newInstance();
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(dialog, "dialog")
                            .commitAllowingStateLoss();
                    // If the user starts an order from the dialog, the clicked group is collapsed.
                    dialog.setListner(new NotVipTipsDialogFragment.NotVipTipsListener() {
                        @Override
                        public void onOrderStarted() {
                            mExpandableListView.collapseGroup(groupPosition);
                        }
                    });
                    return false;
                }
                final TopicUnit topicUnit = (TopicUnit) adapter.getGroup(groupPosition);
                // Share gating applies only to group 0; other groups flagged isNeedShare open
                // their tests directly.
                if (topicUnit.isNeedShare() && groupPosition == 0) {
                    showShare(topicUnit, groupPosition);
                    return false;
                }
                TopicUnit.Test test = (TopicUnit.Test) adapter.getChild(groupPosition, childPosition);
                AppComponent.obtain(requireContext())
                        .getTopicDataBridge()
                        .startVipTopicPage(requireContext(),
                                test.getId(),
                                test.getName(),
                                topicUnit.getName());
                // Arms receiver2 so closing the opened test page reloads this list once.
                needReload = true;
                return true;
            }
        });


        // Always returns false, so the list still expands the group; a started order, a cancelled
        // share dialog, and a share error or cancel collapse it again.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, final int groupPosition, long l) {
                if (!appInfoBridge.getUserPermission().isTopicVip()) {
                    NotVipTipsDialogFragment dialog = NotVipTipsDialogFragment.newInstance();
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(dialog, "dialog")
                            .commitAllowingStateLoss();
                    dialog.setListner(new NotVipTipsDialogFragment.NotVipTipsListener() {
                        @Override
                        public void onOrderStarted() {
                            mExpandableListView.collapseGroup(groupPosition);
                        }
                    });
                    return false;
                }
                TopicUnit topicUnit = (TopicUnit) adapter.getGroup(groupPosition);
                if (topicUnit.isNeedShare() && groupPosition == 0) {
                    showShare(topicUnit, groupPosition);
                }
                return false;
            }
        });


        // Keeps at most one group open: expanding group 2 of 4 collapses groups 0, 1 and 3.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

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
    public void onLoaded(List<TopicUnit> topicUnits, boolean scroll, int position, int child) {
        // A fresh adapter built from the new units replaces the previous one on every load.
        adapter = new VipTopicAdapter(topicUnits, appInfoBridge);
        mExpandableListView.setAdapter(adapter);
        if (scroll) {
            mExpandableListView.expandGroup(position);
            // The target row index is position + 1 + child (past the group header), e.g. group 2,
            // child 3 gives 6.
            scrollToChildView(position + 1 + child);
        }
        // After a recorded share, re-expands the unlocked group; the expand listener then
        // collapses any other open group.
        if (shareFlag) {
            adapter.notifyDataSetChanged();
            shareFlag = false;
            mExpandableListView.expandGroup(expandposition);
        }

    }

    private void scrollToChildView(final int childIndex) {

        // Posted so the lookup runs after the list has laid out rows for the new adapter.
        mExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                // ButterKnife unbind nulls bound fields, so a post that runs after onDestroyView
                // stops here.
                if (mExpandableListView == null) {
                    return;
                }
                // getChildAt indexes rows currently attached to the list, counting group headers.
                View view = mExpandableListView.getChildAt(childIndex);
                // A row that is not attached yields null and no scroll happens.
                if (view != null) {
                    int[] viewlct = new int[2];
                    int[] mRlBottomLct = new int[2];
                    view.getLocationInWindow(viewlct);//子view在窗口中的位置
                    mExpandableListView.getLocationInWindow(mRlBottomLct);//列表在窗口中的位置
                    // Offset of the row below the list's top, in window coordinates: a row at y
                    // 900 with the list at y 300 gives pos 600.
                    int pos = -(mRlBottomLct[1] - viewlct[1]);
                    scrollView.scrollTo(0, pos);
                }
            }
        });

    }

    @Override
    public void onShowIfTopicVip(boolean isVip) {
        mRlNotVipTip.setVisibility(isVip ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProductOrUserChange() {
        presenter.loadTopicUnits();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unregisterReceiver();
        // Runs after the views are unbound and the receivers removed, marking the presenter
        // detached.
        presenter.setDetached(true);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(receiver2);
    }


    private void showShare(final TopicUnit topicUnit, final int groupPosition) {
        // The unit's ext name fills the {1} placeholder in the dialog message.
        final String title = topicUnit.getExtName();
        // The dialog cannot be dismissed by back or outside touch, so the user must choose one of
        // its two buttons.
        new AlertDialog.Builder(getActivity())
                .setTitle("分享解锁")
                .setMessage("分享到{1}，解锁本套试题".replace("{1}", title))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //分享点击取消
                        mExpandableListView.collapseGroup(groupPosition);
                    }
                })
                .setCancelable(false)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unit id 12 gives the tag "chapterid12"; the same tag goes to share and
                        // to registerCallback, so the callback answers this unit's share.
                        final String chapterId = String.valueOf(topicUnit.getId());
                        //分享回调按此tag区分
                        final String keyTag = "chapterid" + chapterId;

                        String sharedTitle = topicUnit.getExtsdesc();
                        String url = shareComponent.getShareChapterUrl(topicUnit.getExtsurl());
                        String description = null;
                        // Without a share description, the app's title and description strings are
                        // used; with one, description stays null.
                        if (TextUtils.isEmpty(sharedTitle)) {
                            sharedTitle = getActivity().getString(R.string.sh_share_app_title);
                            description = getActivity().getString(R.string.sh_share_app_desc);
                        }

                        //发起分享
                        shareComponent.share(getContext(),
                                keyTag,
                                sharedTitle,
                                description,
                                url,
                                null,
                                null
                        );
                        //注册分享回调
                        shareComponent.registerCallback(keyTag, new IShareComponent.ShareCallback() {
                            // A completed share is first recorded on the server under the current
                            // user and product type.
                            @Override
                            public void onComplete() {
                                //上传服务器记录
                                shareComponent.uploadShareRecord(getContext(),
                                        chapterId,
                                        appInfoBridge.getUserInfo().getUsername(),
                                        appInfoBridge.getProductInfo().getProductType())
                                        .subscribe(new SingleSubscriber<Boolean>() {
                                            // After the record succeeds, the share count is
                                            // increased, then shareFlag and expandposition are set
                                            // before the reload so the following onLoaded reopens
                                            // this group.
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                //增加分享次数
                                                shareComponent.plusShareCount(getContext(),
                                                        appInfoBridge.getUserInfo().getUsername(),
                                                        appInfoBridge.getProductInfo().getProductType(),
                                                        String.valueOf(topicUnit.getId())
                                                );
                                                shareFlag = true;
                                                expandposition = groupPosition;
                                                presenter.loadTopicUnits();
                                            }

                                            // A failed upload only shows a toast; the group stays
                                            // expanded and no reload is requested.
                                            @Override
                                            public void onError(Throwable e) {
                                                ToastUtil.show(getContext(), "分享出了点小问题请您重新尝试分享一下");
                                            }
                                        });

                            }

                            // A failed share shows a toast and collapses the group, since the unit
                            // stays locked.
                            @Override
                            public void onError() {
                                ToastUtil.show(getContext(), "分享失败");
                                mExpandableListView.collapseGroup(groupPosition);
                            }

                            // A cancelled share shows a toast and collapses the group, as the
                            // error path does.
                            @Override
                            public void onCancel() {
                                ToastUtil.show(getContext(), "取消分享");
                                mExpandableListView.collapseGroup(groupPosition);
                            }
                        });
                    }
                }).show();
    }

    /**
     * Opens the upsell dialog without a listener, so nothing is collapsed when an order starts
     * from here.
     */
    @OnClick(R2.id.ll_pay)
    public void llPayClick() {
        NotVipTipsDialogFragment dialog = NotVipTipsDialogFragment.newInstance();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(dialog, "dialog")
                .commitAllowingStateLoss();

    }

}
