package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tellenix.contract.IPageNavigator;

/**
 * Tells whether an app link ({@code everstar://host/path?query}) opens one page of the app, and
 * opens that page. A link matches when its scheme, host and path are the checker's and it carries
 * every required query parameter.
 */
abstract class AppLinkChecker {

    private final String host;
    private final String path;
    private final String[] requiredParameters;

    /**
     * @param path               starts with "/"
     * @param requiredParameters query parameters the page can't open without
     */
    AppLinkChecker(String host, String path, String... requiredParameters) {
        this.host = host;
        this.path = path;
        this.requiredParameters = requiredParameters;
    }

    boolean match(@NonNull Uri uri) {
        if (!IPageNavigator.SCHEME.equalsIgnoreCase(uri.getScheme())
                || !host.equalsIgnoreCase(uri.getHost())
                || !path.equals(uri.getPath())) {
            return false;
        }
        for (String parameter : requiredParameters) {
            if (TextUtils.isEmpty(uri.getQueryParameter(parameter))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the page of a link this checker matches.
     */
    abstract void open(Context context, @NonNull Uri uri, IPageNavigator navigator);
}
