/*
 * Holds an ILikeView but issues no requests and calls nothing on it.
 */
package com.imooc.ft_home.view.presenter;

import com.imooc.ft_home.view.iview.ILikeView;

public class LikePresenter {

    private ILikeView iLikeView;

    public LikePresenter(ILikeView iLikeView) {
        this.iLikeView = iLikeView;
    }
}
