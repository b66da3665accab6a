/*
 * Single callback that delivers a loaded CategoryBean to an audio screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CategoryBean;

public interface IAudioView {

    void onLoadCategory(CategoryBean category);
}
