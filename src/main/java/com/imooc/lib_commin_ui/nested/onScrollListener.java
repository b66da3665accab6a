package com.imooc.lib_commin_ui.nested;

/**
 * Told after every step NestedWebViewRecyclerViewGroup scrolls, with its own scroll offset.
 */
public interface onScrollListener {
    void scroll(int y);
}
