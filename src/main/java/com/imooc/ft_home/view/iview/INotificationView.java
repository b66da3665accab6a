/*
 * Single callback that delivers a loaded NotificationBean to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.NotificationBean;

public interface INotificationView {

    void onLoadNotification(NotificationBean notificationBean);
}
