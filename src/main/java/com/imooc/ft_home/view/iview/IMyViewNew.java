/*
 * Screen callbacks for loading view visibility; special, article and course-evaluation data;
 * Integer values for tag and task; two separate unread-number callbacks; a no-argument toGather
 * call; and banners delivered as one bean or as a list.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.model.SpecialBean;

import java.util.List;

public interface IMyViewNew {

    void showLoadingView();

    void hideLoadingView();

    void onLoadSpecial(SpecialBean specialBean);

    void onLoadTag(Integer integer);

    void onLoadTask(Integer integer);

    void onLoadArticle(ArticleBean articleBean);

    void toGather();

    void onUnreadNum(Integer unreadNum);

    void onUnreadNum1(Integer unreadNum);

    void onLoadBanner(BannerBean bannerBean);

    void onLoadBanner(List<BannerBean> bannerBeans);

    void onLoadCourseEvaluation(CourseEvaluationBean courseEvaluationBean);
}
