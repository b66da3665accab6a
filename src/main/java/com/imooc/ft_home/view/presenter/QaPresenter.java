/*
 * Holds an IQaView reference but issues no requests and has no methods.
 */
package com.imooc.ft_home.view.presenter;

import com.imooc.ft_home.view.iview.IQaView;

public class QaPresenter {
    private IQaView iQaView;

    public QaPresenter(IQaView iQaView) {
        this.iQaView = iQaView;
    }
}
