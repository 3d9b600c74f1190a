/*
 * Shows one news article, named by the required news_id route parameter, in a browser fragment,
 * with a comment counter, a share action and an open-in-browser action. onCreate resolves the page
 * navigator, binds views and injects newsId, then calls loadDetail. loadDetail fetches the detail
 * off the main thread and hands it to showDetail on the main thread. showDetail adds the browser
 * fragment once and wires the bottom bar and the toolbar menu to the fetched content. A bottom-bar
 * tap opens the comments at once when the content has a feed id; otherwise FeedIdTask fetches that
 * id first and then opens the same comment page.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.oblelio.views.ChangingFaces2;
import com.oblelio.views.ViewStatus;
import com.oblelio.views.interfaces.OnErrorReloadListener;
import com.tellenix.bean.NewsDetailBean;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.global.AppProductManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.api.ServiceFactory;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.LoadingBrowserFragment;
import com.oblelio.views.LoadingDialog;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

@Route(path = "/news/detail", name = "资讯详情",extras = 1)
public class NewsDetailActivity extends BaseActivity {
    @Autowired(name = "news_id", required = true)
    String newsId;

    /**
     * Assigned in onCreate from the AppComponent registered on the application context; only the
     * share action reads it afterwards.
     */
    @NonNull
    private IPageNavigator pageNavigator;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_comments_count)
    TextView mTvCommentsCount;
    @BindView(R.id.changeface)
    ChangingFaces2 mChangeFace;
    @BindView(R.id.ll_layout_bottom)
    LinearLayout mLlBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);
        // The component is looked up through getSystemService under its class name.
        // Validate.notNull throws if it is absent, which stops the page before any view is used.
        AppComponent appComponent = (AppComponent) getApplicationContext().getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent);
        pageNavigator = appComponent.getPageNavigator();
        ButterKnife.bind(this);
        // Injection runs after binding and before the null check, because newsId is only filled in
        // here; a launch without news_id fails at the next line.
        ARouter.getInstance().inject(this);
        Validate.notNull(newsId);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
        });
        // The error face's reload button reruns the same request, which puts the loading face
        // back.
        mChangeFace.setOnErrorReloadListener(new OnErrorReloadListener() {
			@Override
			public void onReload(ViewStatus viewStatus) {
				loadDetail();
			}
        });
        loadDetail();
    }

    private void loadDetail() {
        // The current product's type and newsId select the article; the Single emits exactly once,
        // either a detail bean or an error.
        Subscription subscription = ServiceFactory.getMainService().getNewsDetail(AppProductManager.getInstance(this).getCurrentProduct().getProductType(), newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mChangeFace.setViewStatus(ViewStatus.LoadingView);
                    }
                })
                .subscribe(new SingleSubscriber<NewsDetailBean>() {
                    @Override
                    public void onSuccess(NewsDetailBean value) {
                        onDetailReceived(value);
                    }

                    public void onDetailReceived(NewsDetailBean bean) {
                        mChangeFace.setViewStatus(ViewStatus.SuccessView);
                        showDetail(bean);
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        mChangeFace.setViewStatus(ViewStatus.NetErrorView);
                    }
                });
        // Registered with the same helper from getOnDestoryCencelHelper that FeedIdTask is later
        // added to.
        getOnDestoryCencelHelper().addSubscription(subscription);
    }

    /**
     * Holds only the most recent lookup; each tap while the feed id is empty replaces it with a
     * new task.
     */
    private FeedIdTask feedIdTask;

    private void showDetail(NewsDetailBean bean) {
        // The tag lookup stops a second browser fragment being added when one tagged webview
        // already exists, for example after the activity is recreated.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("webview");
        final NewsDetailBean.ContentBean content = bean.getContent();
        // The page address joins the bean's base path and the content url, e.g. base path "a/" and
        // url "b.html" give "a/b.html"; the fragment, the share action and the browser action all
        // use it.
        final String basePath = bean.getBasepath()+content.getUrl();
        if (fragment == null) {
            LoadingBrowserFragment loadingBrowserFragment= LoadingBrowserFragment.newInstance(basePath);
            // commitAllowingStateLoss lets the commit go through even if the response arrives
            // after the activity state was saved.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, loadingBrowserFragment, "webview").commitAllowingStateLoss();
        }
        mLlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetched feed id is never written back into content, so every tap while it is
                // empty starts a new lookup.
                if(TextUtils.isEmpty(content.getFeedId())){
                    feedIdTask = new FeedIdTask(NewsDetailActivity.this, newsId);
                    feedIdTask.startWork();
                    getOnDestoryCencelHelper().addTask(feedIdTask);
                } else {
                    openCommentDetail(NewsDetailActivity.this, content.getFeedId());
                }
            }
        });
        mTvCommentsCount.setText(String.valueOf(content.getComments()));
        mToolbar.inflateMenu(R.menu.browser_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The login gate wraps sharing; the runnable builds an in-app route from newsId,
                // e.g. 42 gives /news/detail?id=42, and passes it with the title, description,
                // page address and image.
                if(item.getItemId() == R.id.share){
                    Login2Activity.doSomeThingIfLogin(NewsDetailActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            pageNavigator.startShare(NewsDetailActivity.this, "/news/detail?id=$id".replace("$id",newsId), content.getTitle(), content.getDescription(), basePath, content.getImg(),null);
                        }
                    });
                } else if(item.getItemId() == R.id.open_with_system_browser) {
                    // Opens the same page address in whichever app handles the view intent, in its
                    // own task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(basePath));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Returns true for every item, so the click counts as handled even for items other
                // than the two checked.
                return true;
            }
        });
    }

    /**
     * Static so the activity and the detached FeedIdTask can both open comments from just a
     * Context; the navigator is resolved the same way as in onCreate.
     */
    private static void openCommentDetail(Context context, String feetId) {
        AppComponent appComponent = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent);
        appComponent.getPageNavigator().startCommentDetail(context, feetId);
    }

    /**
     * Static nested class, so it holds only the Context it is given and no implicit reference to
     * the enclosing activity. It fetches the feed id for newsId while a loading dialog shows, then
     * opens comments or shows a toast.
     */
    private static class FeedIdTask extends InfiniteAsyncTask {
        private final Context context;
        private final LoadingDialog loadingDialog;
        private final String newsId;

        public FeedIdTask(Context context, String newsId) {
            Validate.notNull(context);
            Validate.notNull(newsId);
            this.context = context;
            this.loadingDialog = new LoadingDialog(context);
            this.newsId = newsId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String url = ApiUrls.getInfoFeedUrl(newsId);
            // A null or empty response skips parsing and yields null.
            String result = NetUtil.getInstance(context.getApplicationContext()).fetchString(NetUtil.CacheType.NetFirst, url);
            if(!TextUtils.isEmpty(result)){

                String feedId = null;
                try {
                    // getString throws JSONException when the body is not JSON or lacks feedId;
                    // that is logged and null is returned.
                    feedId = new JSONObject(result).getString("feedId");
                } catch (JSONException e) {
                    LogUtil.error("获取feedId",e);
                }
                return feedId;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show("加载中...");
        }

        @Override
        protected void onPostExecute(Object result) {
            String feedId = (String) result;
            // The dialog is dismissed in both outcomes, before navigation or the error toast.
            loadingDialog.dismiss();
            // A null or empty feed id, from a failed fetch or parse, leads to the toast instead of
            // the comment page.
            if(!TextUtils.isEmpty(feedId)){
                openCommentDetail(context, feedId);
            }else{
                ToastUtil.show(context,"网络错误，请稍后试试");
            }
        }
    }
}
