/*
 * Callbacks that receive the sign-out result and the integer status value.
 */
package com.imooc.ft_login.inter;

public interface ISignOutView {
    void onSignOut();
    void onStatus(int status);
}
