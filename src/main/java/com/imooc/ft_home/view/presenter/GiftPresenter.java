/*
 * Sends two gift-screen requests through RequestCenter. One reports a count and ignores the reply.
 * The other fetches a post URL string for the IGiftView and, when the server code is 1, also shows
 * the server's message as a short, centered toast.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.view.iview.IGiftView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class GiftPresenter {

    private IGiftView iGiftView;

    public GiftPresenter(IGiftView iGiftView) {
        this.iGiftView = iGiftView;
    }

    /**
     * Fire-and-forget: the success callback is empty, so nothing reaches the view.
     */
    public void first(final Context context, long count) {
        RequestCenter.first(context, count, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {

            }
        });
    }

    public void gongyuePostUrl(final Context context) {
        RequestCenter.gongyuePostUrl(context, new HCallback<String>() {
            @Override
            public void onSuccess(String bean, int code, String msg, IHttpResult result) {
                iGiftView.onLoadPostUrl(bean);
                // The URL reaches the view whatever the code is; code 1 additionally surfaces msg
                // to the user.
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
