/*
 * Declares the callbacks for an article screen: loaded article, extension, QR code, comment count,
 * comments and recommendations, a failure signal, and share, like, comment and thumb actions.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.model.RecommendBean;

import java.util.List;

public interface IArticleViewV3 {
    void onLoadArticleExtend(ArticleExtendBean bean);
    void onLoadArticle(ArticleInfoBean bean);
    void onLoadQrcode(QrcodeBean bean);
    void onLoadCount(int count);
    void onLoadComment(CommentBean bean);
    void onLoadRecommend(List<RecommendBean> list);
    void onFail();
    void onshare();
    void onLike(int id,int type);
    void onComment();
    void onthumb(int id);
}
