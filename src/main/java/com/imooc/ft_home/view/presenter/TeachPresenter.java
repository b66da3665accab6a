/*
 * Loads the training banners, resolves a single banner, fetches training categories and reads the
 * server time, passing each result to the ITeachView. Most methods forward the payload with no
 * error handling. banner instead checks the error code and shows the server's message in a
 * centered toast rather than calling the view when it fails.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.view.iview.ITeachView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

// 培训
public class TeachPresenter {
    private ITeachView iTeachView;

    public TeachPresenter(ITeachView iTeachView) {
        this.iTeachView = iTeachView;
    }

    // banner
    public void bannerlist(Context context) {
        // Banner list results go to the list overload of onLoadBanner; banner below uses the
        // single-bean overload.
        RequestCenter.bannerlist(context, 3, new HCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> data, int error, String msg, IHttpResult orgData) {
                iTeachView.onLoadBanner(data);
            }
        });
    }

    // banner跳转
    public void banner(final Context context, int id) {
        // Context is final so the callback can build the toast from its application context.
        RequestCenter.banner(context, id, new HCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean data, int error, String msg, IHttpResult orgData) {
                // A nonzero error shows msg and skips the view. Only error 0 passes the bean to
                // onLoadBanner.
                if (error != 0) {
                    // 自定义Toast
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    iTeachView.onLoadBanner(data);
                }

            }
        });
    }

    // 培训分类
    public void category(Context context) {
        // The category id is sent as a string.
        RequestCenter.category(context, "2", new HCallback<CategoryBean>() {
            @Override
            public void onSuccess(CategoryBean data, int error, String msg, IHttpResult orgData) {
                iTeachView.onLoadCategory(data);
            }
        });
    }

    // 获取服务器时间
    public void updateTime(Context context) {
        RequestCenter.updateTime(context, new HCallback<String>() {
            @Override
            public void onSuccess(String data, int error, String msg, IHttpResult orgData) {
                // The server time string is handed to the view unparsed.
                iTeachView.updateTime(data);
            }
        });
    }
}
