/*
 * Declares one callback, onUnreadNum1, that takes a boxed Integer.
 */
package com.imooc.ft_home.v3.iview;

public interface IMeView {
    void onUnreadNum1(Integer integer);
}
