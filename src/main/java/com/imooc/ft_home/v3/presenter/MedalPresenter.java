/*
 * Loads the member's medals through RequestCenter and hands the list to the IMedalView given at
 * construction. No error path is overridden here, and no null check is made.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.MedalBean;
import com.imooc.ft_home.v3.iview.IMedalView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class MedalPresenter {

    private IMedalView iMedalView;

    public MedalPresenter(IMedalView iMedalView) {
        this.iMedalView = iMedalView;
    }

    /**
     * 个人奖牌
     *
     * @param context
     */
    public void memberMedal(Context context) {
        RequestCenter.memberMedal(context, new HCallback<List<MedalBean>>() {
            @Override
            public void onSuccess(List<MedalBean> list, int code, String msg, IHttpResult result) {
                // The list goes through without a null or response-code check, so onLoadMedal has
                // to handle null and empty lists itself.
                iMedalView.onLoadMedal(list);
            }
        });

    }
}
