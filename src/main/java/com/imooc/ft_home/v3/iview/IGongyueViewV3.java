/*
 * Declares one success callback carrying a title, a URL and an id.
 */
package com.imooc.ft_home.v3.iview;

public interface IGongyueViewV3 {
    void onSuccess(String title,String url,int id);
}
