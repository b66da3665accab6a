/*
 * Holds an IHomeView but issues no requests and calls nothing on it.
 */
package com.imooc.ft_home.view.presenter;

import com.imooc.ft_home.view.iview.IHomeView;

public class HomePresenter {

    private IHomeView iHomeView;

    public HomePresenter(IHomeView iHomeView) {
        this.iHomeView = iHomeView;
    }
}
