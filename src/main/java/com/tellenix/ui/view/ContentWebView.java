package com.tellenix.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows an HTML fragment (a question or an answer) as part of a page: no background, pictures fit
 * the width, text wraps.
 */
public class ContentWebView extends WebView {

    private static final String PAGE_HEAD = "<html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\"/>"
            + "<style>body{margin:0;padding:0;word-wrap:break-word;}img{max-width:100%;height:auto;}</style>"
            + "</head><body>";
    private static final String PAGE_TAIL = "</body></html>";

    public ContentWebView(Context context) {
        super(context);
        init();
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Replaces the content; null shows nothing.
     */
    public void setHtmlContent(String html) {
        loadDataWithBaseURL(null, PAGE_HEAD + (html == null ? "" : html) + PAGE_TAIL,
                "text/html", "utf-8", null);
    }
}
