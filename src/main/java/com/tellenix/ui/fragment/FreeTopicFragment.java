/*
 * Shows the free practice sections as an expandable list, with each section as a group and its
 * items as children, and each item carries a total count and the user's saved practice record.
 * initDataInBackground fills the shared list and the subtitle. onPostInitData then hands the list
 * to the adapter, sets the activity title and, after the first load only, expands the group and
 * child given by the Point argument. A child tap reads a TopicRole tag from the row: a Share role
 * opens an unlock dialog, and most other roles open the practice page. Flags set on those taps
 * make onResume redraw or reload, and a "topic_page_destroy" local broadcast also reloads.
 */
package com.tellenix.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.sharesdk.framework.Platform;

import com.tellenix.bean.TopicRole;
import com.tellenix.bean.xml.Chapter;
import com.tellenix.bean.xml.TKItem;
import com.tellenix.bean.xml.UnitTopicBean;
import com.tellenix.business.ChapterCacheManager;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.database.ChapterTopicCounter;
import com.tellenix.database.DatabaseHelper;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.NetRequestManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.adapter.FreeTopicExpandableAdapter;
import com.tellenix.ui.fragment.base.ExpendableListViewFragment;
import com.tellenix.ui.viewholder.FreeTopicParentViewHolder;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.WeChatLauncher;
import com.sytatia.escode.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 免费试题列表
 */
public class FreeTopicFragment extends ExpendableListViewFragment implements ExpandableListView.OnChildClickListener {

    public static final String TAG = "FreeTopicFragment";

    /**
     * The one list behind the screen: it is passed to the adapter in setAdapter and again through
     * setUnits after each load, and initDataInBackground clears and refills this same instance
     * instead of replacing it.
     */
    private List<UnitTopicBean> mData = new ArrayList<>();
    /**
     * Title text built from the free topic count; a count of 120 gives "（共120题）". It is set as the
     * activity title after each load.
     */
    private String mSubTitle;
    /**
     * Set when a child opens the practice page; onResume then calls manualRefresh once and clears
     * it, so the list is reloaded after returning.
     */
    private boolean mHasClickItem = false;

    /**
     * The Point is stored under "DATA2"; its x is the group index and its y the child index that
     * onPostInitData expands and selects after the first load.
     */
    public static FreeTopicFragment newInstance(Point point) {
        Bundle bundle = new Bundle();
        FreeTopicFragment freeTopicFragment = new FreeTopicFragment();
        bundle.putParcelable("DATA2", point);
        freeTopicFragment.setArguments(bundle);
        return freeTopicFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the base view is built. A missing key yields null, which skips the automatic
        // expand.
        mPoint = getArguments().getParcelable("DATA2");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Null when no target was given, or once onPostInitData has used it.
     */
    private Point mPoint;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Routes child taps to onChildClick.
        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setBackgroundResource(R.color.GrayBackground);
        // Returning false leaves the default expand and collapse on group taps in place.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return false;
            }
        });
    }

    private BroadcastReceiver receiver;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any "topic_page_destroy" local broadcast reloads the data, so item totals and saved
        // records are rebuilt.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshDataInBackground();
            }
        };
        // Registered here and unregistered in onDestroyView, so each receiver lives for one view
        // lifetime.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("topic_page_destroy"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
    }

    @Override
    public BaseExpandableListAdapter setAdapter() {
        return new FreeTopicExpandableAdapter(mData);
    }

    @Override
    public Object initDataInBackground() {
        // The count is keyed by the enum's getValue(), while getSections looks the chapter up by
        // ordinal().
        mSubTitle = "（共" + ChapterTopicCounter.countTestsByMainTestItem(requireContext(), PageSet.FREE_TOPIC.getValue()) + "题）";
        try {
            // Cleared first so that a reload does not append the sections a second time.
            mData.clear();
            mData.addAll(getSections(requireContext(), UserInfoManager.getDefaultInstance().getLoginName()));
        } catch (Exception e) {
            LogUtil.error(this.getClass(), e);
            ToastUtil2.showMessage("ChapterInfo解析错误");
        }
        return mData;
    }

    /**
     * Looks up the cached chapter at the FREE_TOPIC ordinal and fills every item of every section
     * in place with its total and its PRACTICE record for loginName. It returns that chapter's
     * section list, or null when the cached entry is null.
     */
    public static List<UnitTopicBean> getSections(Context context, String loginName) {
        Chapter freeInfo = (Chapter) ChapterCacheManager.getInstance(context.getApplicationContext()).getChapters().get(PageSet.FREE_TOPIC.ordinal());
        List<UnitTopicBean> unitTopicBeans = null;
        if (freeInfo != null) {
            unitTopicBeans = freeInfo.getSections();
            Iterator<UnitTopicBean> iterator = unitTopicBeans.iterator();
            while (iterator.hasNext()) {
                for (TKItem tkItem : iterator.next().getItems()) {
                    tkItem.setTotal(ChapterTopicCounter.countChapterTopics(context, tkItem.getId()));
                    // The record is keyed by login name, the PRACTICE type and the item id as a
                    // string; an id of 15 is looked up as "15".
                    tkItem.setDoTopicInfo(DatabaseHelper.getInstance(context).getChapterRecordStore().load(loginName, DoTopicInfoSerializeType.PRACTICE,
                            String.valueOf(tkItem.getId())));
                }
            }
        }
        return unitTopicBeans;
    }

    @Override
    protected void onPostInitData() {
        // The list is pushed to the adapter before super runs, and only when the adapter is the
        // FreeTopicExpandableAdapter built in setAdapter.
        if (mAdapter instanceof FreeTopicExpandableAdapter) {
            ((FreeTopicExpandableAdapter) mAdapter).setUnits(mData);
        }
        super.onPostInitData();
        FragmentActivity activity = getActivity();
        // getActivity() is null when the fragment is detached, and in that case the title is not
        // set.
        if (activity != null) {
            activity.setTitle(mSubTitle);
        }
        if (mPoint != null) {
            // The 600 ms delay gives the list time to lay out before the group is expanded. Errors
            // such as an out-of-range group or child are only printed. mPoint is cleared here, so
            // this runs only after the first load.
            final Point point = mPoint;
            mPoint = null;
            mExpandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mExpandableListView.expandGroup(point.x);
                        mExpandableListView.setSelectedChild(point.x, point.y, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 600);
        }
    }

    @Override
    public CharSequence setErrorMsg() {
        return "题目正在更新中";
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        TKItem tkItem = (TKItem) mAdapter.getChild(groupPosition, childPosition);
        View viewById = v.findViewById(R.id.tb_right);
        final TopicRole topicRole = (TopicRole) viewById.getTag();
        if (topicRole == null) {
            return false;
        }
        switch (topicRole.getTopicRoleType()) {
            case Share:
                // Set before any dialog is shown, so even a cancelled dialog leads to a redraw on
                // the next onResume.
                shareFlag = true;
                if (FreeTopicParentViewHolder.ShareUnlockChecker.needFollowOfficialAccount(requireContext())) {
                    ClipboardManager systemService = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    systemService.setPrimaryClip(ClipData.newPlainText(null, "示例考试"));
                    //走关注公众号流程
                    final int topicRoleId = topicRole.getTopicSetId();
                    // The positive button opens WeChat, counts a share for the set id and submits
                    // feedback; nothing in this code checks that the account was actually
                    // followed.
                    new AlertDialog.Builder(mActivity)
                            .setMessage("关注微信公众号:《示例考试》,解锁本套试题。\n" +
                                    "已复制到剪切板,请打开微信查找公众号")
                            .setPositiveButton("打开微信", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WeChatLauncher.openWeChat(requireContext());
                                    TopicRoleType.plusShareCount(requireContext(), String.valueOf(topicRoleId));
                                    NetRequestManager.submitFeedback(requireContext(), String.valueOf(topicRoleId));

                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    final String message = topicRole.getMessage();
                    final int setId = topicRole.getTopicSetId();
                    int requireShareCount = topicRole.getRequireShareCount();
                    // String.valueOf keeps MessageFormat from applying number grouping to the
                    // count, which would turn 1000 into "1,000". With a count of 3 and a message
                    // of "群", the text reads "分享到3个群，解锁本套试题".
                    new AlertDialog.Builder(getActivity())
                            .setTitle("分享解锁")
                            .setMessage(MessageFormat.format("分享到{0}个{1}，解锁本套试题", String.valueOf(requireShareCount), message))
                            .setNegativeButton("取消", null)
                            .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity is read again when the button is pressed, and
                                    // share returns without doing anything if it is null then.
                                    share(getActivity(), message, topicRole, setId);
                                }
                            }).show();

                }
                return true;
            case Pay:
            case Default:
            case VIP:
            case Free:
            case Taste:
                // These roles all open the practice page and set the reload flag for the return
                // trip.
                mHasClickItem = true;
                UnitTopicBean group = (UnitTopicBean) mAdapter.getGroup(groupPosition);
                PracticeModePerformer.startTopicPage(requireContext(), tkItem.getId(), tkItem.getName(), group.getName());
                return true;
            // Any other role type consumes the tap without doing anything.
            default:
                return true;
        }
    }

    /**
     * Returns at once for a null activity or an empty message. Otherwise it registers a one-shot
     * listener under "shareChapter:<id>" (set 15 gives "shareChapter:15"). Each callback removes
     * that listener, and only completion raises the share count and submits feedback.
     */
    public static void share(final FragmentActivity activity, String topicRoleMessage, final TopicRole topicRole, final int reSetId) {
        if (activity == null || TextUtils.isEmpty(topicRoleMessage)) {
            return;
        }
        // Uses the role's share URL, or a default from ApiUrls.
        String url = ApiUrls.getWebqShareUrlOrDefault(topicRole.getShareUrl());
        LogUtil.debug("shareChapter", FreeTopicFragment.class.getSimpleName() + ".share" + reSetId);
        final String shareTag = "shareChapter:" + reSetId;

        // The cast to Context selects the Context overload of getInstance.
        final ShareManager shareManager = ShareManager.getInstance((Context) activity);
        shareManager.addListener(shareTag, new ShareManager.ShareListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TopicRoleType.plusShareCount(activity, String.valueOf(reSetId));
                NetRequestManager.submitFeedback(activity, String.valueOf(reSetId));
                unregister();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil2.show("分享失败", true);
                unregister();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil2.show("分享取消", true);
                unregister();
            }

            private void unregister() {
                shareManager.removeListener(shareTag);
            }
        });
        // With a share description, it becomes the title and the text stays null. Without one, the
        // app's share title and description strings are used.
        String title = topicRole.getShareDesc();
        String text = null;
        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.share_app_title);
            text = activity.getString(R.string.share_app_desc);
        }
        // Passes the same tag used for the listener, so this share's callbacks reach it.
        shareManager.share(activity, shareTag, title, text, url, (ShareManager.ShareImageData) null, null);
    }

    /**
     * Set on a Share tap and cleared in onResume after one redraw.
     */
    private boolean shareFlag;

    @Override
    public void onResume() {
        super.onResume();
        //分享后刷新一次界面.
        if (shareFlag) {
            // Only redraws the rows from the current data; no reload happens here.
            mAdapter.notifyDataSetChanged();
            shareFlag = false;
        }
        if (mHasClickItem) {
            // Reloads the data after returning from the practice page.
            manualRefresh();
            mHasClickItem = false;
        }
    }
}
