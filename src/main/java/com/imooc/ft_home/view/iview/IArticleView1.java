/*
 * Article screen callbacks for the article body and its extended data, a comment loaded for a
 * position, the comment count, comment and like results (the like carries a type and article id),
 * a QrcodeBean, and a general failure.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;

public interface IArticleView1 {

    void onLoadArticle(ArticleInfoBean article);

    void onLoadArticleExtend(ArticleExtendBean articleExtend);

    void onLoadComment(CommentBean comment, int pos);

    void onLoadCount(int count);

    void onComment();

    void onLike(int type, int articleId);

    void onLoadQrcode(QrcodeBean bean);

    void onFail();

    void onthumb(int position);

    void onshare();

}
