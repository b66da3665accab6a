package com.imooc.lib_commin_ui.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of NestedWebViewRecyclerViewGroup, which scrolls it.
 */
public class NestedScrollWebView extends WebView {

    public NestedScrollWebView(Context context) {
        super(context);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page's height in pixels, as drawn at the current scale. */
    public int getWebViewContentHeight() {
        return (int) (getContentHeight() * getScale());
    }
}
