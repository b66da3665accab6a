/*
 * Loads and acts on a single gongyue record for IGongyueDetailView. Two fetches return a
 * GongyueBean.SubGongyueBean, one by id alone and one by id plus appointmentId, and both land in
 * the same onLoadDetail callback. complete sends an id and passes back a non-null Integer.
 * gongyuePostUrl fetches a URL string. The appointment fetch and the URL fetch both show the
 * server message as a centered toast when the code is 1.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.view.iview.IGongyueDetailView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class GongyueDetailPresenter {

    private IGongyueDetailView iGongyueDetailView;

    public GongyueDetailPresenter(IGongyueDetailView iGongyueDetailView) {
        this.iGongyueDetailView = iGongyueDetailView;
    }

    public void gongyueDetail(final Context context, String id) {
        // This variant shows no toast, whatever code comes back.
        RequestCenter.gongyueDetail(context, id, new HCallback<GongyueBean.SubGongyueBean>() {
            @Override
            public void onSuccess(GongyueBean.SubGongyueBean bean, int code, String msg, IHttpResult result) {
                iGongyueDetailView.onLoadDetail(bean);
            }
        });
    }

    /**
     * It shares onLoadDetail with gongyueDetail, so the view cannot tell which of the two produced
     * the bean.
     */
    public void myGongyueDetail(final Context context, String id, String appointmentId) {
        RequestCenter.myGongyueDetail(context, id, appointmentId, new HCallback<GongyueBean.SubGongyueBean>() {
            @Override
            public void onSuccess(GongyueBean.SubGongyueBean bean, int code, String msg, IHttpResult result) {
                iGongyueDetailView.onLoadDetail(bean);
                // The code is checked after the view has its bean, so the message appears over the
                // loaded detail.
                if (code == 1) {
                    String message = msg;
                    Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.setText(message);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    public void complete(final Context context, long id) {
        RequestCenter.complete(context, id, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer bean, int code, String msg, IHttpResult result) {
                // A null result skips onComplete, so the view is left as it was rather than
                // receiving null.
                if (bean != null) {
                    iGongyueDetailView.onComplete(bean);
                }
            }
        });
    }

    /**
     * It uses the same request and code-1 toast as GiftPresenter.gongyuePostUrl, but delivers the
     * URL to the detail view.
     */
    public void gongyuePostUrl(final Context context) {
        RequestCenter.gongyuePostUrl(context, new HCallback<String>() {
            @Override
            public void onSuccess(String bean, int code, String msg, IHttpResult result) {
                iGongyueDetailView.onLoadPostUrl(bean);
                if (code == 1) {
                    String message = msg;
                    Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.setText(message);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }
}
