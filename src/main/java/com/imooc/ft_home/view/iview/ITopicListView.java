/*
 * Single callback that hands a loaded TopicBean to the implementing view.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.TopicBean;

public interface ITopicListView {
    void onLoadTopicList(TopicBean topicBeans);
}
