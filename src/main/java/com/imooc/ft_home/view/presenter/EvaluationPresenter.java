/*
 * Loads banners through RequestCenter, either a list or a single banner by id, and passes them to
 * IEvaluationView.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.view.iview.IEvaluationView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class EvaluationPresenter {
    private IEvaluationView iEvaluationView;

    public EvaluationPresenter(IEvaluationView iEvaluationView) {
        this.iEvaluationView = iEvaluationView;
    }

    public void bannerlist(Context context) {

        // Passes the fixed argument 4 along with the callback. The resulting list goes to the view
        // as received, and a failure gives no call.
        RequestCenter.bannerlist(context, 4, new HCallback<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> bannerBeans, int status, String desc, IHttpResult response) {
                iEvaluationView.onLoadBanner(bannerBeans);
            }
        });
    }

    public void banner(final Context context, int id) {

        // context is final because the callback needs it for the toast.
        RequestCenter.banner(context, id, new HCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean bannerBean, int status, String desc, IHttpResult response) {

                // A non-zero status shows the server's desc in a centred toast and skips the view.
                // Only status 0 calls the single-bean form of onLoadBanner.
                if (0 != status) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    toast.setText(desc);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    iEvaluationView.onLoadBanner(bannerBean);
                }
            }
        });
    }
}
