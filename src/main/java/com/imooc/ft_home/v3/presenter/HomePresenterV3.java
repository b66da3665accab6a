/*
 * Loads the home screen's data (banner list, single banner, collection check, daily articles and
 * hot plans) through RequestCenter and hands each result to the IHomeViewV3 given at construction.
 * Each method starts one independent request, so callers may fire them in any order. The methods
 * differ in how they treat failure: some check the response code, some check for null, and
 * everyday and hotPlan also report errors to the view.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.v3.iview.IHomeViewV3;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class HomePresenterV3 {

    private IHomeViewV3 iHomeViewV3;

    public HomePresenterV3(IHomeViewV3 iHomeViewV3) {
        this.iHomeViewV3 = iHomeViewV3;
    }

    /**
     * 广告轮播
     *
     * @param context
     */
    public void bannerlist(Context context) {
        // The type argument is fixed at 1 for the carousel list. The list reaches the view
        // unchecked, so onLoadBanner must accept null or an empty list.
        RequestCenter.bannerlist(context, 1, new HCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> list, int code, String msg, IHttpResult result) {
                iHomeViewV3.onLoadBanner(list);
            }
        });
    }

    /**
     * 最新广告
     *
     * @param context
     */
    public void banner(Context context, int type) {
        RequestCenter.banner(context, type, new HCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean bean, int code, String msg, IHttpResult result) {
                // A non-zero code shows the server's msg as a centered toast and skips the view.
                // Only code 0 reaches onLoadBanner, and the bean is not null-checked there.
                if (code != 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    iHomeViewV3.onLoadBanner(bean);
                }
            }
        });
    }

    /**
     * 获取是否收集
     *
     * @param context
     */
    public void gather(Context context, final String content) {
        RequestCenter.gather(context, content, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data, int code, String msg, IHttpResult result) {
                // Boolean.FALSE.equals avoids unboxing, so a null result behaves like true and
                // triggers nothing. The view is told only on an explicit false.
                if (Boolean.FALSE.equals(data)) {//表示没有收集
                    iHomeViewV3.toGather();
                }
            }
        });
    }

    /**
     * 每日推荐
     *
     * @param context
     */
    public void everyday(Context context) {
        RequestCenter.everyday(context, new HCallback<List<ArticleBean.SubArticleBean>>() {
            @Override
            public void onSuccess(List<ArticleBean.SubArticleBean> list, int code, String msg, IHttpResult result) {
                iHomeViewV3.onLoadArticle(list);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // On failure the view receives null right after the base handler runs, so it is
                // notified both ways. Because the success path also passes the list unchecked,
                // onLoadArticle must treat null as a possible value.
                iHomeViewV3.onLoadArticle(null);
            }
        });
    }

    /**
     * 热门计划
     *
     * @param context
     */
    public void hotPlan(Context context) {
        RequestCenter.hotPlan(context, new HCallback<List<CircleBean.SubCircleBean>>() {
            @Override
            public void onSuccess(List<CircleBean.SubCircleBean> list, int code, String msg, IHttpResult result) {
                iHomeViewV3.onLoadCircle(list);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Same pattern as everyday: the base error handling runs first, then null goes to
                // onLoadCircle so the view can react to the failure.
                iHomeViewV3.onLoadCircle(null);
            }
        });
    }
}
