/*
 * Callbacks delivering several topic-related beans, plus completion signals for commenting,
 * voting, liking and sharing.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.model.TopicExtendBean;
import com.imooc.ft_home.model.TopicInfoBean;

public interface ITopicView {
    void onLoadTopicExtend(TopicExtendBean topicExtendBean);
    void onLoadComment(CommentBean commentBean, int sort);
    void onLoadTopic(TopicInfoBean topicInfoBeans);
    void onLoadQrcode(QrcodeBean qrcodeBean);
    void onComment();
    /**
     * Vote completion names the voted item by bean_id, while onLike names it by list position and
     * sort.
     */
    void onVote(int bean_id);
    void onLike(int pos, int sort);
    void onShare();
}
