/*
 * Single callback that delivers a post URL string to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

public interface IGiftView {

    void onLoadPostUrl(String url);
}
