/*
 * Keeps a reference to an IMyGongyueView but sends no requests and never calls the view.
 */
package com.imooc.ft_home.view.presenter;

import com.imooc.ft_home.view.iview.IMyGongyueView;

public class MyGongyuePresenter {

    private IMyGongyueView iMyGongyueView;

    public MyGongyuePresenter(IMyGongyueView iMyGongyueView) {
        this.iMyGongyueView = iMyGongyueView;
    }
}
