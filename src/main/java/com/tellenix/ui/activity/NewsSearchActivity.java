/*
 * Searches news by keyword, optionally within a channel passed as the channelId extra, and shows
 * paged results in a list that grows when the user pulls up from the bottom. search reads the
 * keyword and resets to page 1. requestSearch then replaces the list contents and the adapter. The
 * bottom refresh listener requests the next page and appends it to the same list. currentPage,
 * keyword and newsItems are shared by these paths, so load-more depends on a first search having
 * set the keyword and the adapter. The ChangingFaces widget switches between the initial, loading,
 * empty, success and error faces.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.oblelio.views.ChangingFaces;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.bean.NewsSearchBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.NewsFgtBottomListAdapter;
import com.tellenix.util.DensityUtil;
import com.tellenix.util.ListUtils;
import com.tellenix.util.StatusBarUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.util.NetworkUtil;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/news/search", extras = 1)
public class NewsSearchActivity extends BaseActivity implements OnErrorReloadListener {


    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.changeFaces)
    ChangingFaces mChangesFaces;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Last requested page; search and onReload reset it to 1, and each load-more increments it
     * before requesting.
     */
    private int currentPage = 1;

    /**
     * One list instance backs every adapter; requestSearch clears and refills it, and load-more
     * appends to it.
     */
    private List<NewsFgtBean.NewsItemBean> newsItems = new ArrayList<>();
    private String keyword;

    /**
     * May be null when openDoor is given no channel; it is passed to every search request as it
     * is.
     */
    @Nullable
    String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(NewsSearchActivity.this, Color.BLACK);
        setContentView(R.layout.activity_news_search);
        ButterKnife.bind(this);
        channelId = getIntent().getStringExtra("channelId");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mChangesFaces.setOnErrorReloadListener(this);
        // Starts on the first custom face, shown until a search runs.
        mChangesFaces. setViewStatus(ViewStatus.CustomView1);
        // The refresh layout and the list live inside the success face's view, so they are found
        // through it rather than the activity layout.
        refreshLayout = (SwipyRefreshLayout) mChangesFaces.getView(ViewStatus.SuccessView).findViewById(R.id.swipe_refresh);
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setColorSchemeColors(container.getResources().getColor(R.color.colorPrimary),
                container.getResources().getColor(R.color.yellow),
                container.getResources().getColor(R.color.purple),
                container.getResources().getColor(R.color.wechatGreen));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // Only a pull from the bottom loads more; a pull from the top just has its spinner
                // cleared below.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
                    //加载更多
                    ServiceFactory.getMainService().searchNews(EverStarApplication.getCurrentAppProduct().getProductType(),keyword, UserInfoManager.getDefaultInstance().getLoginName(), channelId, ++currentPage).enqueue(new Callback<NewsSearchBean>() {
                        @Override
                        public void onResponse(Call<NewsSearchBean> call, Response<NewsSearchBean> response) {
                            NewsSearchBean body = response.body();
                            // A null body or an empty list means no more results: a toast shows
                            // and the current list stays as it is.
                            if(body==null||ListUtils.isEmpty(body.getList())){
                                ToastUtil2.show(getString(R.string.noMoreItem));
                            }else{
                                newsItems.addAll(body.getList());
                                // Reuses the adapter set by requestSearch rather than building a
                                // new one.
                                recyclerView.getAdapter().notifyDataSetChanged();
                                mChangesFaces.setViewStatus(ViewStatus.SuccessView);
                            }
                        }

                        @Override
                        public void onFailure(Call<NewsSearchBean> call, Throwable t) {
                            showErrorStatus();
                        }
                    });
                }
                // Clears the spinner right after queuing, without waiting for the response.
                refreshLayout.setRefreshing(false);
            }
        });
        // Looked up after the listener is installed but before any refresh can fire, since
        // refreshes only come from user gestures.
        recyclerView = (RecyclerView) refreshLayout.findViewById(R.id.rv_news_search);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the search field runs the same search as tapping the search text.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.tv_search)
    public void onclick() {
        //点击搜索
        search();
    }

    private void search() {
        keyword = etSearch.getText().toString();
        // Hides the keyboard whether or not the keyword is empty.
        DensityUtil.hideSoftInput(this);
        // An empty keyword shows a short toast and leaves the list, page and faces unchanged.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil2.showWithDuration("请输入关键字", Toast.LENGTH_SHORT);
        } else {
            mChangesFaces .setViewStatus(ViewStatus.LoadingView);
            currentPage = 1;
            requestSearch();
        }
    }

    public static void openDoor(@NonNull Context context, String channelId) {
        Intent intent = new Intent(context, NewsSearchActivity.class);
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    /**
     * Chooses the net-error face when no network is available and the generic error face
     * otherwise.
     */
    private void showErrorStatus() {
        if (!NetworkUtil.isNetworkAvailable(this)){
            mChangesFaces.setViewStatus(ViewStatus.NetErrorView);
        }else{
            mChangesFaces.setViewStatus(ViewStatus.ErrorView);
        }
    }

    private void requestSearch() {
        // Requests currentPage for the keyword, the product type, the logged-in name and
        // channelId.
        ServiceFactory.getMainService().searchNews(EverStarApplication.getCurrentAppProduct().getProductType(),keyword, UserInfoManager.getDefaultInstance().getLoginName(), channelId, currentPage).enqueue(new Callback<NewsSearchBean>() {
            @Override
            public void onResponse(Call<NewsSearchBean> call, Response<NewsSearchBean> response) {
                NewsSearchBean body = response.body();
                // A null body or an empty first page shows the empty face and leaves the old list
                // in place.
                if(body==null||ListUtils.isEmpty(body.getList())){
                    mChangesFaces.setViewStatus(ViewStatus.EmptyView);
                }else{
                    newsItems.clear();
                    newsItems.addAll(body.getList());
                    // A new adapter is built for each first page because it is given this
                    // response's base path.
                    recyclerView.setAdapter(new NewsFgtBottomListAdapter(newsItems,body.getBasepath()));
                    recyclerView.getAdapter().notifyDataSetChanged();
                    mChangesFaces.setViewStatus(ViewStatus.SuccessView);
                }
            }

            @Override
            public void onFailure(Call<NewsSearchBean> call, Throwable t) {
                showErrorStatus();
            }
        });
    }

    /**
     * Retries with the stored keyword from the first page, since the whole list is replaced.
     */
    @Override
    public void onReload(ViewStatus status) {
        currentPage = 1;
        requestSearch();
    }
}
