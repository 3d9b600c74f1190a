/*
 * Opens a URL passed in the "url" extra inside a web view supplied by the app component, with a
 * toolbar for back, share and opening the link in the system browser. The component and the URL
 * are checked before super.onCreate, so a missing one stops the activity before any layout is
 * built. The toolbar title follows the page title, and the progress bar is shown when a page
 * starts and hidden when it finishes or reaches 100. Pause, resume and destroy are forwarded to
 * the web view, and back goes through the page history first.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.smtt.sdk.WebView;
import com.tellenix.app_foundation.webview.X5WebView;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract_impl.ESWebViewProvider;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

import org.apache.commons.lang3.Validate;

/**
 * Registered with ARouter under this path; start() below launches the activity with a plain
 * Intent.
 */
@Route(path = "/other/browser", name = "浏览器页面",
    extras = 3)
public class EsBrowserActivity extends BaseActivity {
    private X5WebView webView;
    private ProgressBar progressBar;
    private AppComponent appComponent;

    public static void start(Context context, @NonNull String url) {
        Intent intent = new Intent(context, EsBrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Marked for ARouter injection, but onCreate also reads the same "url" extra directly.
     */
    @Autowired(name = "url", required = true, desc = "要打开的链接")
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Validate.notNull throws NullPointerException, so these checks fail before super.onCreate
        // runs.
        Validate.notNull(getApplicationContext());
        // The component is looked up through getSystemService using the class name as the key.
        appComponent = (AppComponent) getApplicationContext().getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent, "全局的dagger appComponent,这个不能为空");
        url = getIntent().getStringExtra("url");
        Validate.notNull(url);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_es_browser);
        LinearLayout container = findViewById(R.id.container);
        progressBar = findViewById(R.id.loading_progressbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.browser_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.share) {
                    // Sharing is wrapped in Login2Activity.doSomeThingIfLogin, which receives the
                    // share action as a Runnable.
                    Login2Activity.doSomeThingIfLogin(EsBrowserActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            ShareManager.getInstance((Context) mActivity).shareWebPage(mActivity, getWebView());
                        }
                    });
                } else if (item.getItemId() == R.id.open_with_system_browser) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Any failure to start the external viewer, such as no app handling the
                        // Uri, is caught and shown as a toast.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, "打开失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // Every menu click is reported as handled.
                return true;
            }
        });
        // Added to the container filling it, then loads the URL before the clients below are
        // attached.
        webView = appComponent.getWebViewProvider().provideX5WebView(this);
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        getWebView().setWebChromeClient(new ESWebViewProvider.EsWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                updateProgress(i);
                // Hides the bar at 100 as well as in onPageFinished, whichever comes first.
                if (i == 100) {
                    hideProgress();
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                toolbar.setTitle(s);
            }
        });
        getWebView().setWebViewClient(new ESWebViewProvider.EsWebViewClient(this) {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                showProgress();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                hideProgress();
            }
        });

    }


    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public X5WebView getWebView() {
        return webView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWebView().onPause();

    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first and leaves the activity only when there is
        // none.
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWebView().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the activity's own teardown.
        getWebView().destroy();
    }
}
