/*
 * Reports the outcome of adding a circle: its new id and title, or a failure.
 */
package com.imooc.ft_home.view.iview;

public interface IAddCircleView {

    void onSuccess(long circleId, String title);

    void onFail();
}
