package com.imooc.lib_commin_ui.nesteddetail;

import android.content.Context;
import android.util.AttributeSet;

import com.imooc.lib_commin_ui.nested.NestedWebViewRecyclerViewGroup;

/**
 * The same page-and-list container as NestedWebViewRecyclerViewGroup, holding a
 * NestedScrollingWebView and then the comment list.
 */
public class NestedScrollingDetailContainer extends NestedWebViewRecyclerViewGroup {

    public NestedScrollingDetailContainer(Context context) {
        super(context);
    }

    public NestedScrollingDetailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
