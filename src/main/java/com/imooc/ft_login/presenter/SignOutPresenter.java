/*
 * Forwards sign-out and status queries from a screen to RequestCenter and reports the results to
 * the view. Nothing in this class clears the stored login state; onSignOut is the only follow-up
 * to a logout.
 */
package com.imooc.ft_login.presenter;

import android.content.Context;

import com.imooc.ft_login.api.RequestCenter;
import com.imooc.ft_login.inter.ISignOutPresenter;
import com.imooc.ft_login.inter.ISignOutView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class SignOutPresenter implements ISignOutPresenter {
    private ISignOutView iSignOutView;

    public SignOutPresenter(ISignOutView iSignOutView) {
        this.iSignOutView = iSignOutView;
    }

    @Override
    public void logout(Context context) {
        RequestCenter.logout(context,new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int ecode, String emsg, IHttpResult result) {
                iSignOutView.onSignOut();
            }
        });
    }

    @Override
    public void status(Context context) {
        RequestCenter.status(context, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer data, int code, String msg, IHttpResult result) {
                // A null status is dropped so that unboxing it for onStatus cannot fail.
                if(data!=null){
                    iSignOutView.onStatus(data);
                }
            }
        });
    }
}
