/*
 * Callbacks a view implements to receive a loaded GongyueConfigBean and, through two separate
 * methods, an Integer count each.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.GongyueConfigBean;

public interface ISettingView {
    void onLoadConfig(GongyueConfigBean gongyueConfigBean);
    void onUnreadNum(Integer weiboListBean);
    void onUnreadNum1(Integer weiboListBean);
}
