/*
 * Loads banners, a single banner by id, categories and an update time through RequestCenter and
 * hands each to the IReadView. bannerlist and category send fixed arguments, 2 and "1". banner is
 * the only call that checks errCode. None overrides onError, so the view sees only answers that
 * arrived through onSuccess.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.view.iview.IReadView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class ReadPresenter {
    private IReadView iReadView;

    public ReadPresenter(IReadView iReadView) {
        this.iReadView = iReadView;
    }

    /**
     * The whole list goes to onLoadBanner. banner uses the same view method with a single
     * BannerBean.
     */
    public void bannerlist(Context context) {
        RequestCenter.bannerlist(context, 2, new HCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iReadView.onLoadBanner(response);
            }
        });
    }

    /**
     * A nonzero errCode shows errMsg as a centered toast instead of updating the view. Only
     * errCode 0 passes the banner on.
     */
    public void banner(Context context, int id) {
        RequestCenter.banner(context, id, new HCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                if (errCode != 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
                    toast.setText(errMsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else iReadView.onLoadBanner(response);
            }
        });
    }

    public void category(Context context) {
        RequestCenter.category(context, "1", new HCallback<CategoryBean>() {
            @Override
            public void onSuccess(CategoryBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iReadView.onLoadCategory(response);
            }
        });
    }

    /**
     * The server's string is passed unchanged to the view's updateTime.
     */
    public void updateTime(Context context) {
        RequestCenter.updateTime(context, new HCallback<String>() {
            @Override
            public void onSuccess(String response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iReadView.updateTime(response);
            }
        });
    }
}
