/*
 * A WebView that tells an optional listener after each change of its scroll position, passing no
 * coordinates. Everything else it inherits from NestedScrollWebView.
 */
package com.imooc.lib_commin_ui.nesteddetail;

import android.content.Context;
import android.util.AttributeSet;

import com.imooc.lib_commin_ui.nested.NestedScrollWebView;

/**
 * The web view of NestedScrollingDetailContainer; its listener hears each time the page scrolls.
 */
public class NestedScrollingWebView extends NestedScrollWebView {

    private ScrollViewListener scrollViewListener;

    public NestedScrollingWebView(Context context) {
        super(context);
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's scroll state is current when the listener runs.
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, scroll changes pass unreported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged();
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged();
    }
}
