package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellenix.app_foundation.webview.X5WebView;
import com.tellenix.contract.AppComponent;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.sytatia.escode.R;

/**
 * Shows one web page, with nothing around it (for example a tab of a pager). The web view comes
 * from the app's IWebViewProvider, so links, downloads and the JS bridge behave as in the browser
 * page.
 */
public class BrowserSimpleFragment extends BaseFragment {

    public static final String TAG = "BrowserSimpleFragment";
    private static final String URL = "url";

    private X5WebView mWebView;

    /**
     * The url is read back in onCreateView under the same "url" key.
     */
    public static BrowserSimpleFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        BrowserSimpleFragment fragment = new BrowserSimpleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_browser_simple, container, false);
        FrameLayout webContainer = (FrameLayout) root.findViewById(R.id.browser_web_container);
        // A new web view for each view of the fragment; it is destroyed in onDestroyView.
        mWebView = AppComponent.obtain(requireContext()).getWebViewProvider().provideX5WebView(requireActivity());
        webContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(getArguments().getString(URL));
        return root;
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
