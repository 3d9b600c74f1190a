/*
 * Acts as a login listener that clears session cookies in the com.tencent.smtt WebView cookie
 * store on logout, and offers setCookie to place a cookie string for one domain into that store.
 * It also implements OkHttp's CookieJar, where saving responses does nothing.
 */
package com.tellenix.global;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * <pre>
 *     《同步WebView的Cookie；登出时清除会话Cookie。》
 * </pre>
 */
public class LoginCookieSync implements UserInfoManager.LoginListener, CookieJar {
    private final Context appContext;
    private static volatile LoginCookieSync instance;

    private LoginCookieSync(final Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Double-checked locking; only the first caller's context is kept, as its application context.
     */
    public static LoginCookieSync getInstance(final Context appContext) {
        if (instance == null) {
            synchronized (LoginCookieSync.class) {
                if (instance == null) {
                    instance = new LoginCookieSync(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Login needs no cookie work here; only logout changes the store.
     */
    @Override
    public void onLogin(UserInfoManager userInfoManager, boolean result){

    }

    @Override
    public void onLogout(int reason) {
        clearSessionCookies();
    }

    /**
     * 设置cookie
     */
    public void setCookie(String value) {
        // CookieSyncManager.getInstance below needs createInstance to have been called first.
        CookieSyncManager.createInstance(appContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//接受cookie
        // Existing session cookies are dropped before the new value is set.
        cookieManager.removeSessionCookie();//移除会话cookie
        String cookieStr = value;
        // The leading-dot domain makes the cookie apply to that host and its subdomains.
        cookieManager.setCookie(".brightline.example", cookieStr);
        CookieSyncManager.getInstance().sync();//同步到WebView
    }

    /**
     * 清除会话cookie
     */
    private void clearSessionCookies() {
        // Same create, accept, remove and sync sequence as setCookie, without setting a new
        // cookie.
        CookieSyncManager.createInstance(appContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//同意cookie存在
        cookieManager.removeSessionCookie();//移除
        CookieSyncManager.getInstance().sync();//同步到WebView
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return null;
    }
}
