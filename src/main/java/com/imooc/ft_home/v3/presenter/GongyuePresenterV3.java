/*
 * Fetches the service-agreement status from RequestCenter and forwards ranking, url and state from
 * the returned StateBean to the IGongyueViewV3 given at construction. The view is called only when
 * the response carries a non-null bean.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.StateBean;
import com.imooc.ft_home.v3.iview.IGongyueViewV3;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class GongyuePresenterV3 {

    private IGongyueViewV3 iGongyueViewV3;

    public GongyuePresenterV3(IGongyueViewV3 iGongyueViewV3) {
        this.iGongyueViewV3 = iGongyueViewV3;
    }

    /**
     * 服务协议
     *
     * @param context
     */
    public void isSignPact(Context context) {
        RequestCenter.isSignPact(context, new HCallback<StateBean>() {
            @Override
            public void onSuccess(StateBean bean, int code, String msg, IHttpResult result) {
                if (bean != null) {
                    // Here the state comes straight from the response. A null bean skips the view
                    // entirely, so the view gets no callback on an empty reply.
                    iGongyueViewV3.onSuccess(bean.getRanking(), bean.getUrl(), bean.getState());
                }
            }
        });
    }

    /**
     * 签署服务协议
     *
     * @param context
     */
    public void signPact(Context context) {
        RequestCenter.signPact(context, new HCallback<StateBean>() {
            @Override
            public void onSuccess(StateBean bean, int code, String msg, IHttpResult result) {
                if (bean != null) {
                    // Unlike isSignPact, the third argument is the fixed value 2 rather than
                    // bean.getState(). The view therefore gets the same callback shape, with the
                    // state set by this call instead of read from the response.
                    iGongyueViewV3.onSuccess(bean.getRanking(), bean.getUrl(), 2);
                }
            }
        });
    }
}
