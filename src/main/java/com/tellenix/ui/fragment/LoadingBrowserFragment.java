package com.tellenix.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.oblelio.views.StateFrameLayout;
import com.tencent.smtt.sdk.WebView;
import com.tellenix.app_foundation.webview.X5WebView;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract_impl.ESWebViewProvider;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.sytatia.escode.R;

/**
 * Shows one web page with a loading state: the loading view until the page has first finished,
 * a progress bar while later pages load, and the network error view when the page cannot be
 * loaded. Tapping the error view loads the page again.
 */
public class LoadingBrowserFragment extends BaseFragment {

    public static final String TAG = "LoadingBrowserFragment";
    private static final String URL = "url";

    private StateFrameLayout mStateLayout;
    private ProgressBar mProgressBar;
    private X5WebView mWebView;
    private String mUrl;
    /**
     * Set when the current load failed, so its onPageFinished does not show the content.
     */
    private boolean mLoadFailed;

    /**
     * The url is read back in onCreateView under the same "url" key.
     */
    public static LoadingBrowserFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        LoadingBrowserFragment fragment = new LoadingBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_loading_browser, container, false);
        mStateLayout = (StateFrameLayout) root.findViewById(R.id.state_frame_layout);
        mProgressBar = (ProgressBar) root.findViewById(R.id.loading_progressbar);
        FrameLayout webContainer = (FrameLayout) root.findViewById(R.id.browser_web_container);
        mUrl = getArguments().getString(URL);

        mWebView = AppComponent.obtain(requireContext()).getWebViewProvider().provideX5WebView(requireActivity());
        webContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The provider's clients are extended, not replaced, so its link and share handling stay.
        mWebView.setWebChromeClient(new ESWebViewProvider.EsWebChromeClient(requireActivity()) {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                mProgressBar.setProgress(progress);
                if (progress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        mWebView.setWebViewClient(new ESWebViewProvider.EsWebViewClient(requireActivity()) {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mProgressBar.setVisibility(View.INVISIBLE);
                if (!mLoadFailed) {
                    mStateLayout.showContentView();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Only errors of the page itself arrive here, not those of its resources.
                mLoadFailed = true;
                mStateLayout.showNetErrorView();
            }
        });
        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                loadPage();
            }
        });
        loadPage();
        return root;
    }

    private void loadPage() {
        mLoadFailed = false;
        mStateLayout.showLoadingView();
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView.destroy();
    }
}
