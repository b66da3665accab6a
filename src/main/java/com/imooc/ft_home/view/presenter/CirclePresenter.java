/*
 * Keeps an ICircleView passed in at construction but issues no requests and never calls it.
 */
package com.imooc.ft_home.view.presenter;

import com.imooc.ft_home.view.iview.ICircleView;

public class CirclePresenter {
    private ICircleView iCircleView;

    public CirclePresenter(ICircleView iCircleView) {
        this.iCircleView = iCircleView;
    }

}
