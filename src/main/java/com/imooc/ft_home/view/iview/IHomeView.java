/*
 * Declares no methods, so implementing classes take on no callbacks from it.
 */
package com.imooc.ft_home.view.iview;

public interface IHomeView {
}
