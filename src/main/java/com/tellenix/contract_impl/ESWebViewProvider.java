/*
 * Supplies X5-based web views for the app and starts the X5 core. provideX5WebView builds an
 * ESWebView, whose constructor applies JavaScript, storage, cache and user-agent settings and
 * registers the script bridges. It then attaches a client that routes custom-scheme and non-HTTP
 * links, a chrome client, and a download listener that asks before handing a file URL to another
 * app. After every page load the client injects a script that reads the page's meta description
 * and first large image and hands them back through the page-info bridge, which stores them in a
 * Bundle kept as the view's tag. The second bridge lets page scripts start a share through the
 * hosting activity or call the launcher helper.
 */
package com.tellenix.contract_impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.tellenix.app_foundation.webview.X5WebView;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IWebViewProvider;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.func.sharesdk.ShareProvider;
import com.tellenix.util.CacheDirProvider;
import com.tellenix.util.LogUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.util.WeChatLauncher;
import com.tellenix.video.util.NetworkUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

@SuppressWarnings("unused")
@Keep
@Route(name = "webView提供者", path = "/basic_function/webview_provider")
public class ESWebViewProvider implements IWebViewProvider {


    /**
     * Returns a bare platform WebView with no client, settings or script bridges applied, unlike
     * provideX5WebView; savedInstanceState is not used.
     */
    @Override
    @Deprecated
    public WebView getWebView(Context context, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(context);
        return webView;
    }

    /**
     * Each call builds a fresh view whose client, chrome client and download listener all hold the
     * given activity, so the view keeps that activity reachable for as long as the view lives.
     */
    @Override
    public X5WebView provideX5WebView(FragmentActivity context) {
        ESWebView webview = new ESWebView(context);
        webview.setWebViewClient(new EsWebViewClient(context));
        webview.setWebChromeClient(new EsWebChromeClient(context));
        webview.setDownloadListener(new EsWebViewDownLoadListener(context));
        return webview;
    }

    /**
     * The settings map is handed to initTbsSettings before initX5Environment is called; the
     * callback only logs whether view initialisation finished.
     */
    @Override
    public void init(Context context) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
                Log.d("tencentX5", "初始化:" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        Map<String, Object> initMap = new HashMap<>();
        initMap.put("use_speedy_classloader", true);
        com.tencent.smtt.sdk.QbSdk.initTbsSettings(initMap);
        com.tencent.smtt.sdk.QbSdk.initX5Environment(context, cb);
    }

    /**
     * Routes link clicks and injects the page-info script after each load; it needs the
     * application context to expose an AppComponent as a system service.
     */
    public static class EsWebViewClient extends WebViewClient {

        private final Context mContext;
        private final AppComponent appComponent;

        public Context getContext() {
            return mContext;
        }

        public EsWebViewClient(Context context) {
            mContext = context;
            // AppComponent is looked up by its class name through getSystemService on the
            // application context; Validate.notNull throws NullPointerException at construction
            // when the application does not supply it.
            appComponent = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
            Validate.notNull(appComponent);
        }

        @CallSuper
        @Override
        public boolean shouldOverrideUrlLoading(final com.tencent.smtt.sdk.WebView view, String url) {
            boolean result;
            final Uri uri = Uri.parse(url);
            if (uri != null && StringUtils.equalsIgnoreCase(uri.getScheme(), "everstar")) {
                result = appComponent.getESUriHandler().start(mContext, url);
            } else if (!url.startsWith("http")) {
                new AlertDialog.Builder(view.getContext())
                        .setMessage("将要跳转到其他app")
                        .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gotoOtherApp(view.getContext(), url);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                // Returning true keeps the WebView from loading the non-HTTP URL itself; the
                // external launch happens only if the user taps OK, so cancelling leaves the page
                // unchanged.
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }


        /**
         * Opens the URL with ACTION_VIEW; when no app accepts it or the start fails, the exception
         * is caught, a toast shows the URL and false is returned instead of throwing.
         */
        private boolean gotoOtherApp(Context context, String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the start succeed even when the context passed in is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil2.show(MessageFormat.format("打开失败:{0}", url), true);
                return false;
            }
        }

        @CallSuper
        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String s) {
            super.onPageFinished(view, s);
            // Runs the share-info script after every finished page; the script calls the bridge
            // that ESWebView registers under GetEsWebPageInfoInterface.NAME, so on a view without
            // that bridge the call fails inside the page.
            view.loadUrl("javascript:" + GetEsWebPageInfoInterface.JS);
        }
    }

    /**
     * Asks the user before passing a download URL to another app, or copies the URL instead; the
     * dialog needs a live Activity as its context.
     */
    public static class EsWebViewDownLoadListener implements DownloadListener {

        private final Context mContext;

        public Context getContext() {
            return mContext;
        }

        public EsWebViewDownLoadListener(Context context) {
            mContext = context;
        }

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // A null, non-Activity or finishing context cannot host a dialog, so only a toast with
            // the URL is shown and nothing is downloaded.
            if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
                ToastUtil2.show("打开失败 " + url, true);
                return;
            }

            // The message is the last path segment on one line and the formatted content length
            // below it, e.g. ".../files/app.apk" gives "app.apk" above a size string; a URL with
            // no path segment puts "null" on the first line.
            String fileName = Uri.parse(url).getLastPathSegment();
            StringBuilder msg = new StringBuilder().append(fileName).append(System.getProperty("line.separator"))
                    .append(Formatter.formatFileSize(mContext, contentLength));

            new AlertDialog.Builder(mContext).setTitle("确定下载?").setMessage(msg)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // OK hands the URL to whichever app handles ACTION_VIEW, so the
                                // download itself happens outside this app; a missing handler only
                                // produces a toast.
                                Uri parse = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil2.show("找不到下载程序", true);
                            }
                        }
                    })
                    .setNeutralButton(android.R.string.copy,  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The neutral button puts the URL on the clipboard as plain text with
                            // no label.
                            ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(null, url);
                            manager.setPrimaryClip(clip);
                            ToastUtil2.show("已复制", true);
                        }
                    })
                    .show();
        }
    }

    /**
     * Keeps its context but overrides nothing, so it behaves as the default chrome client.
     */
    public static class EsWebChromeClient extends WebChromeClient {

        private final Context mContext;

        public EsWebChromeClient(Context context) {
            this.mContext = context;
        }

    }

    /**
     * Its constructor does all the setup, so every instance has its settings and bridges in place
     * before anything is loaded.
     */
    public static class ESWebView extends X5WebView {

        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        public ESWebView(Context context) {
            super(context, null);
            getSettings().setJavaScriptEnabled(true);
            getSettings().setAppCacheEnabled(true);
            // Scripts and DOM storage are on while file access is off; zoom works by pinch without
            // showing the on-screen zoom buttons.
            getSettings().setAllowFileAccess(false);
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
            getSettings().setDomStorageEnabled(true);
            //h5页面的离线缓存
            String cacheDirPath = CacheDirProvider.getInstance().getCacheDirPath(context).concat("/").concat("webView");
            getSettings().setAppCachePath(cacheDirPath);
            // The configured app agent is appended after a space to the engine's default string,
            // so servers receive both.
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + AppComponent.getInstance().getAppStaticConfig().getUserAgent());
            //有网就LOAD_NO_CACHE,没网就LOAD_CACHE_ELSE_NETWORK
            if (NetworkUtil.isNetworkAvailable(context)) {
                // The mode is chosen once, in the constructor; a later change in connectivity does
                // not switch it.
                getSettings().setCacheMode(2);
            } else {
                getSettings().setCacheMode(1);
            }

            // The page-info bridge is registered for every context, while the share bridge below
            // needs a FragmentActivity and is skipped for any other context.
            GetEsWebPageInfoInterface.addToWebView(this);
            if (context instanceof FragmentActivity) {
                ESJsInterface esJsInterface = new ESJsInterface((FragmentActivity) context);
                this.addJavascriptInterface(esJsInterface, ESJsInterface.NAME);
            }
        }

    }

    /**
     * Bridge exposed to page scripts under NAME; it receives the description and image URL found
     * by JS and keeps them on the owning view.
     */
    @Keep
    public static class GetEsWebPageInfoInterface {
        public static final String NAME = "GetEsWebPageInfoInterface";

        /**
         * Defines and immediately calls sendShareInfoToJava: it reads the content of the meta
         * description tag and scans img elements for the first whose width and height both exceed
         * 50, each step inside try/catch so a missing tag or an error leaves an empty string, then
         * passes both values to onReceiveShareInfo.
         */
        public static final String JS = "" +
                "function sendShareInfoToJava(){\n" +
                "\tvar desc = \"\";\n" +
                "\tvar imgurl = \"\";\n" +
                "\ttry{\n" +
                "\t\tdesc =  document.querySelector('meta[name=\"description\"]').getAttribute('content');\n" +
                "\t}catch(e){\n" +
                "\t\tconsole.log(e.message);\n" +
                "\t};\n" +
                "\t\n" +
                "\t\n" +
                "\tvar imgs = document.getElementsByTagName(\"img\");\n" +
                "\ttry{\n" +
                "\t\tfor(var i= 0 ; i < imgs.length;i++){\n" +
                "\t\t\tvar img = new Image();\n" +
                "\t\t\timg.src = imgs[i].getAttribute('src');\n" +
                "\t\t\tif(img.width > 50 && img.height > 50){\n" +
                "\t\t\t\timgurl = img.src;\n" +
                "\t\t\t\tbreak;\n" +
                "\t\t\t}\n" +
                "\t\t}\n" +
                "\t}catch(e){\n" +
                "\t\tconsole.log(e.message);\n" +
                "\t};\n" +
                "\tconsole.log(desc);\n" +
                "\tconsole.log(imgurl);\n" +
                GetEsWebPageInfoInterface.NAME + ".onReceiveShareInfo(desc,imgurl);" +
                "}" +
                "sendShareInfoToJava();";

        /**
         * The view whose tag receives the share data.
         */
        private final com.tencent.smtt.sdk.WebView webview;

        public GetEsWebPageInfoInterface(com.tencent.smtt.sdk.WebView webview) {
            this.webview = webview;
        }

        @SuppressLint("AddJavascriptInterface")
        public static void addToWebView(@NonNull com.tencent.smtt.sdk.WebView webView) {
            // One bridge instance per view, bound to that view so received data lands on the right
            // tag.
            webView.addJavascriptInterface(new GetEsWebPageInfoInterface(webView), NAME);
        }

        @JavascriptInterface
        public void onReceiveShareInfo(String shareTitle, String shareImageUrl) {
            Bundle bundle;
            // An existing Bundle tag is reused so its other entries stay intact; a missing or
            // non-Bundle tag is replaced by a new Bundle. The first argument carries the page
            // description, stored under "shareDesc", the second under "shareImageUrl"; each later
            // page load overwrites both.
            if (webview.getTag() instanceof Bundle) {
                bundle = (Bundle) webview.getTag();
            } else {
                bundle = new Bundle();
                webview.setTag(bundle);
            }
            bundle.putString("shareDesc", shareTitle);
            bundle.putString("shareImageUrl", shareImageUrl);
            LogUtil.log(NAME,"onReceiveShareInfo,"+shareTitle+shareImageUrl);
        }
    }

    /**
     * Share bridge for page scripts, registered by ESWebView under NAME; it holds the activity it
     * was built for.
     */
    @Keep
    public static class ESJsInterface implements ShareProvider {

        public static final String NAME = "ESJsInterface";

        private FragmentActivity fragmentActivity;

        public ESJsInterface(FragmentActivity fragmentActivity) {
            this.fragmentActivity = fragmentActivity;
        }


        @JavascriptInterface
        public void share(@NonNull String title, @NonNull String description, @Nullable String url, @NonNull String thumbImage, @NonNull String platform) {
            // title, url and thumbImage must be non-empty, with null counting as empty; otherwise
            // a toast reports bad parameters and no share starts. description and platform are not
            // checked.
            if (isEmpty(title) || isEmpty(url) || isEmpty(thumbImage)) {
                ToastUtil2.show("参数错误", true);
                return;
            }
            // The share tag comes first, as in ShareManager.shareWebPage; the thumbnail is the image.
            share(fragmentActivity, Uri.parse(url).getEncodedPath(), title, description, url,
                    new ShareManager.ShareImageData(thumbImage), null);
        }


        private boolean isEmpty(String s) {
            return StringUtils.isEmpty(s);
        }


        /**
         * Delegates to the ShareManager instance obtained for the activity, passing every argument
         * through unchanged.
         */
        @Override
        public void share(@NonNull FragmentActivity activity, @NonNull String title, @NonNull String description, @Nullable String url, @NonNull String thumbImageUrl, @Nullable ShareManager.ShareImageData urlOrLocalImage, @Nullable Bundle param) {
            ShareManager.getInstance((Context) activity).share(activity, title, description, url, thumbImageUrl, urlOrLocalImage, param);
        }

        /**
         * Calls WeChatLauncher.launch with the activity held since construction.
         */
        @JavascriptInterface
        public void startWechat() {
            WeChatLauncher.launch(fragmentActivity);
        }
    }
}
