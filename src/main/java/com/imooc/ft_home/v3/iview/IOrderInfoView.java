/*
 * Declares one callback, onCancel, that carries a coding string.
 */
package com.imooc.ft_home.v3.iview;

public interface IOrderInfoView {
    void onCancel(String coding);
}
