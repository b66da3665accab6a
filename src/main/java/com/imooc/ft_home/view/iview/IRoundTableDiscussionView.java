/*
 * Single callback that delivers a loaded TopicBean to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.TopicBean;

public interface IRoundTableDiscussionView {
    void onLoadTopic(TopicBean topicBean);
}
