/*
 * Shows one channel's news as a paged vertical list, plugged into the RecyclerViewFragment base
 * through the layout-manager, adapter and background-loading overrides. The channel id travels
 * from newInstance through the arguments bundle into mId when the view is built. Each loader
 * builds the channel URL for a page number, starts a NetUtil request with a callback and returns
 * mList. The adapter was given that same list object, so the callbacks change what is shown by
 * mutating it. mPageNum is shared by the three loaders and tracks the last page requested.
 */
package com.tellenix.page.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.bean.NewsListFgtBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.adapter.BaseItemAdapter;
import com.tellenix.ui.adapter.NewsFgtBottomAdapter;
import com.tellenix.ui.fragment.base.RecyclerViewFragment;
import com.tellenix.ui.view.DividerItemDecoration2;
import com.tellenix.util.NetUtil;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends RecyclerViewFragment {

    /**
     * Last page requested: starts at 1, is reset to 1 by a refresh that replaces the list, and is
     * advanced by load-more.
     */
    private int mPageNum = 1;
    /**
     * This one list instance backs the adapter; the callbacks clear, refill or append to it and
     * never replace it, so the adapter keeps seeing the current items.
     */
    private List<NewsFgtBean.NewsItemBean> mList = new ArrayList<>();
    //资源服务器地址
    private String mBasePath = "http://www.school.example";
    private String mId;
    private NewsListFgtBean mNewsListFgtBean;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param channelId id
     * @return A new instance of fragment NewsListFragment.
     */
    public static NewsListFragment newInstance(@NonNull String channelId) {
        Bundle bundle = new Bundle();
        NewsListFragment fragment = new NewsListFragment();
        bundle.putString("id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreatScrollableView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mId is read before the base builds the view, because every loader needs it to build the
        // request URL.
        mId = getArguments().getString("id");
        View view = super.onCreatScrollableView(inflater, container, savedInstanceState);
        // BOTH lets the swipe layout fire pull-down refresh and pull-up load-more.
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DividerItemDecoration2 divider = new DividerItemDecoration2(mRecyclerView.getContext(),
                0,
                2,
                mRecyclerView.getResources().getColor(R.color.gray_line_color));
        mRecyclerView.addItemDecoration(divider);
        return view;
    }

    @Override
    public RecyclerView.LayoutManager setLayoutmanger() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public BaseItemAdapter setAdapter() {
        return new NewsFgtBottomAdapter(mList, mBasePath);
    }

    @Override
    public Object initDataInBackground() {
        // Requests page mPageNum of channel mId for the current product type and user.
        String url = ApiUrls.getChannelInfoListUrl(EverStarApplication.getCurrentAppProduct().getProductType(), mId, EverStarApplication.getUserInfo().getUsername2(), mPageNum);
        NetUtil.getDefaultInstance().fetchWithCallback(NetUtil.CacheType.NetFirst, url, new NetUtil.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                mNewsListFgtBean = NewsListFgtBean.objectFromData(json);
                // JSON that does not parse leaves the current list unchanged.
                if (mNewsListFgtBean == null) {
                    return;
                }
                // A successful initial load replaces the whole list with this page.
                mList.clear();
                mList.addAll(mNewsListFgtBean.getList());
            }

            @Override
            public void onError(int errorCode) {

            }
        });
        // The same list object is returned whether or not the callback has run yet.
        return mList;
    }

    @Override
    public Object refreshDataInBackground() {
        // A refresh always requests page 1, whatever mPageNum currently holds.
        String url = ApiUrls.getChannelInfoListUrl(EverStarApplication.getCurrentAppProduct().getProductType(), mId, EverStarApplication.getUserInfo().getUsername2(), 1);
        //下拉刷新，使用NetFirst网络策略
        NetUtil.getDefaultInstance().refreshWithCallback(NetUtil.CacheType.NetFirst, url, new NetUtil.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                mNewsListFgtBean = NewsListFgtBean.objectFromData(json);
                if (mNewsListFgtBean == null) {
                    return;
                }
                // When both lists are non-empty and their first items share an id, the newest item
                // is already shown. Only a toast appears, and neither the list nor the counter
                // changes. For example, shown first id 42 and fetched first id 42 gives the toast.
                if (!mList.isEmpty() && !mNewsListFgtBean.getList().isEmpty()
                        && mList.get(0).getId() == mNewsListFgtBean.getList().get(0).getId()) {
                    ToastUtil2.show(getActivity().getApplicationContext().getString(R.string.isLastestData));
                } else {
                    // Otherwise the list becomes page 1 and the counter rewinds, so the next
                    // load-more asks for page 2.
                    mPageNum = 1;
                    mList.clear();
                    mList.addAll(mNewsListFgtBean.getList());
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
        return mList;
    }

    @Override
    public Object loadMoreInBackground() {
        // The counter is pre-incremented, e.g. 1 becomes 2 before the request. It is stepped back
        // if the request fails.
        final int page = ++mPageNum;
        String url = ApiUrls.getChannelInfoListUrl(EverStarApplication.getCurrentAppProduct().getProductType(), mId, EverStarApplication.getUserInfo().getUsername2(), page);
        //上拉加载，使用NetFirst网络策略
        NetUtil.getDefaultInstance().refreshWithCallback(NetUtil.CacheType.NetFirst, url, new NetUtil.ResultCallback() {
            @Override
            public void onSuccess(String json) {
                NewsListFgtBean newsListFgtBean = NewsListFgtBean.objectFromData(json);
                // A null parse, null list or empty list is treated as having no further page;
                // mPageNum keeps its advanced value in this branch.
                if (newsListFgtBean == null || newsListFgtBean.getList() == null || newsListFgtBean.getList().isEmpty()
                        ) {
                    ToastUtil2.show(getString(R.string.noMoreItem));
                    return;
                }
                // Fetched items are appended after the ones already shown.
                mList.addAll(newsListFgtBean.getList());
            }

            @Override
            public void onError(int errorCode) {
                // Steps back only if nothing else moved the counter since this request. For
                // example, a failed page-2 request turns 2 back into 1. If a refresh reset it to
                // 1, or a later load-more moved it to 3, it is left alone.
                if (mPageNum == page) {
                    mPageNum--;
                }
            }
        });
        return mList;
    }

}
