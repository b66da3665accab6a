package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.view.iview.IMyViewNew;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

/**
 * Presenter behind the newer "my" screen. Each request runs on its own and reports through its own
 * view callback.
 */
public class MyPresenterNew {

    private IMyViewNew iMyViewNew;

    public MyPresenterNew(IMyViewNew iMyViewNew) {
        this.iMyViewNew = iMyViewNew;
    }

    /**
     * Same rule as MyPresenter.gather: only a false answer triggers toGather.
     */
    public void gather(Context context, String userId) {
        RequestCenter.gather(context, userId, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bean, int code, String msg, IHttpResult result) {
                if (Boolean.FALSE.equals(bean)) {
                    iMyViewNew.toGather();
                }
            }
        });
    }

    /**
     * Requests page 1 with 2 items. On failure the view gets null through the same callback.
     */
    public void hotCourse(Context context) {
        RequestCenter.hotCourse(context, 1, 2, new HCallback<CourseEvaluationBean>() {
            @Override
            public void onSuccess(CourseEvaluationBean bean, int code, String msg, IHttpResult result) {
                iMyViewNew.onLoadCourseEvaluation(bean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iMyViewNew.onLoadCourseEvaluation(null);
            }
        });
    }

    /**
     * Passes 1 as the list argument. There is no onError override, so failures never reach the
     * view.
     */
    public void bannerlist(Context context) {
        RequestCenter.bannerlist(context, 1, new HCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> bean, int code, String msg, IHttpResult result) {
                iMyViewNew.onLoadBanner(bean);
            }
        });
    }

    /**
     * Loads one banner by id. Any code other than 0 shows the server message and skips the view.
     * Code 0 passes the single bean to onLoadBanner.
     */
    public void banner(final Context context, int id) {
        RequestCenter.banner(context, id, new HCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean bean, int code, String msg, IHttpResult result) {
                if (code != 0) {
                    String message = msg;
                    Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.setText(message);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else {
                    iMyViewNew.onLoadBanner(bean);
                }
            }
        });
    }

    /**
     * Requests the 3 newest articles on page 1. A failure reaches onLoadArticle as null.
     */
    public void newArticle(final Context context) {
        RequestCenter.newArticle(context, 1, 3, new HCallback<ArticleBean>() {
            @Override
            public void onSuccess(ArticleBean bean, int code, String msg, IHttpResult result) {
                iMyViewNew.onLoadArticle(bean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iMyViewNew.onLoadArticle(null);
            }
        });
    }

    /**
     * Requests 1 item on page 1 with "1" as the first argument. Both specialList overloads report
     * to onLoadSpecial, so the view cannot tell which one answered.
     */
    public void specialList(Context context) {
        RequestCenter.specialList(context, "1", 1, 1, new HCallback<SpecialBean>() {
            @Override
            public void onSuccess(SpecialBean bean, int code, String msg, IHttpResult result) {
                iMyViewNew.onLoadSpecial(bean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iMyViewNew.onLoadSpecial(null);
            }
        });
    }

    /**
     * Same request, but with page size 10 and filtered by id. A failure still delivers null.
     */
    public void specialList(Context context, int id) {
        RequestCenter.specialList(context, "1", 1, 10, id, new HCallback<SpecialBean>() {
            @Override
            public void onSuccess(SpecialBean bean, int code, String msg, IHttpResult result) {
                iMyViewNew.onLoadSpecial(bean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iMyViewNew.onLoadSpecial(null);
            }
        });
    }

    public void getMyMinTag(Context context) {
        RequestCenter.getMyMinTag(context, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer bean, int code, String msg, IHttpResult result) {
                if (bean != null) {
                    // Shifts the server value down by 9, and only results 1 to 13 reach the view.
                    // For example, 12 becomes 3, while 9 (giving 0) or 23 (giving 14) are dropped.
                    // A null is ignored.
                    int integer = bean - 9;
                    if (integer > 0 && integer <= 13) {
                        iMyViewNew.onLoadTag(integer);
                    }
                }
            }
        });
    }

    public void unreadNum(Context context, long planId) {
        RequestCenter.unreadNum(context, planId, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer bean, int code, String msg, IHttpResult result) {
                // Unread count for planId. Only non-null values reach the view.
                if (bean != null) {
                    iMyViewNew.onUnreadNum(bean);
                }
            }
        });
    }

    /**
     * Unread count without a plan id. It reports through onUnreadNum1, separate from onUnreadNum,
     * and ignores null.
     */
    public void unreadNum1(Context context) {
        RequestCenter.unreadNum1(context, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer bean, int code, String msg, IHttpResult result) {
                if (bean != null) {
                    iMyViewNew.onUnreadNum1(bean);
                }
            }
        });
    }

    public void parent(Context context, String userId) {
        RequestCenter.parent(context, userId, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer bean, int code, String msg, IHttpResult result) {
                // The Integer reaches onLoadTask only when it is non-null. There is no other
                // handling.
                if (bean != null) {
                    iMyViewNew.onLoadTask(bean);
                }
            }
        });
    }
}
