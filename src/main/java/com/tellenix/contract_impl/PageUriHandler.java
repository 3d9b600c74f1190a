/*
 * Resolves a link string into page navigation and reports whether it was handled. http and https
 * links always go to the browser through the page navigator. Links with the app's custom scheme
 * are started only when one of the fixed checkers accepts the parsed Uri. Empty input, other
 * schemes and unmatched custom links are logged and return false.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IESUriHandler;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 处理页面跳转的URI resolve
 * 网络链接交给浏览器打开，自定义 scheme 的链接由 AppLinkChecker 匹配后跳转
 *
 * @see IESUriHandler
 */
@Route(path = "/uri/old_handler")
public class PageUriHandler implements IESUriHandler {
    private static final String TAG = "PageUriHandler";

    /**
     * Checkers are tried in list order and the first match wins. Arrays.asList gives a fixed-size
     * list, so entries can be replaced but not added or removed at runtime.
     */
    static final List<AppLinkChecker> APP_LINK_CHECKERS = Arrays.asList(
            new LoginPageChecker(),
            new RegisterPageChecker(),
            new BookPageChecker(),
            new CoursePageChecker(),
            new MRYLPageChecker(),
            new AnswerBoardChecker(),
            new PowerUpBoardChecker()
    );

    /**
     * Nothing is kept between calls; each call fetches the navigator from AppComponent.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean start(@NonNull Context context, @NonNull String url) {
        boolean isSupport = false;
        if (TextUtils.isEmpty(url)) {
            LogUtil.logError(TAG, "链接为空 ");
        } else {
            IPageNavigator pageNavigator = AppComponent.obtain(context).getPageNavigator();
            // Network links skip the scheme check and the checkers entirely and always count as
            // supported.
            if (URLUtil.isNetworkUrl(url)) {// http 或 https
                pageNavigator.startBrowser(context, url);
                isSupport = true;
            } else {
                Uri uri = Uri.parse(url);
                // A relative link has a null scheme, which equalsIgnoreCase treats as unequal, so
                // it falls to the error branch. The && keeps startDeepLink from running for other
                // schemes.
                if (StringUtils.equalsIgnoreCase(uri.getScheme(), "everstar")
                        && startDeepLink(context, url)) {
                    isSupport = true;
                } else {
                    LogUtil.logError(TAG, "不支持的链接类型 " + url);
                }
            }
        }
        return isSupport;
    }

    /**
     * The navigator receives the original string, not the parsed Uri. It returns false without
     * navigating when no checker matches.
     */
    private boolean startDeepLink(Context context, String url) {
        Uri uri = Uri.parse(url);
        for (AppLinkChecker checker : APP_LINK_CHECKERS) {
            if (checker.match(uri)) {
                IPageNavigator pageNavigator = AppComponent.obtain(context).getPageNavigator();
                pageNavigator.start(context, url);
                return true;
            }
        }
        return false;
    }
}
