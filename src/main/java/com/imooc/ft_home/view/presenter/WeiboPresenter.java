/*
 * Bridges IWeiboView to RequestCenter for loading a feed, posting text with a picture path, and
 * uploading a file, and reports each outcome back through the view given to the constructor.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.UploadBean;
import com.imooc.ft_home.model.WeiboBean;
import com.imooc.ft_home.view.iview.IWeiboView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.io.File;

public class WeiboPresenter {

    private IWeiboView iWeiboView;

    public WeiboPresenter(IWeiboView iWeiboView) {
        this.iWeiboView = iWeiboView;
    }

    public void weibo(final Context context, String userId) {
        RequestCenter.weibo(context, userId, new HCallback<WeiboBean>() {
            @Override
            public void onSuccess(WeiboBean weiboBean, int errorCode, String errorMsg, IHttpResult result) {
                // The bean is forwarded as it is, including null.
                iWeiboView.onLoadWeibo(weiboBean);
            }
        });
    }

    public void post(final Context context, long userId, long vipTokenId, final String content,
                     String picPath) {
        RequestCenter.post(context, userId, vipTokenId, content, picPath, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int errorCode, String errorMsg, IHttpResult result) {
                // Only errorCode 0 reaches onPost; any other code shows errorMsg in a centered
                // toast instead.
                if (errorCode == 0) {
                    iWeiboView.onPost();
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
                    toast.setText(errorMsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * path is captured so that every outcome names the file it belongs to.
     */
    public void upload(final Context context, final String path) {
        RequestCenter.upload(context, new File(path), new HCallback<UploadBean>() {

            @Override
            public void onSuccess(UploadBean uploadBean, int errorCode, String errorMsg, IHttpResult result) {
                // Success or failure is chosen by whether a bean came back, not by errorCode.
                // errorCode 1 also shows errorMsg, so a toast can go with either branch.
                if (uploadBean == null) {
                    iWeiboView.onUploadFail(path);
                } else {
                    iWeiboView.onUploadSuccess(path, uploadBean);
                }
                if (errorCode == 1) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
                    toast.setText(errorMsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // Network errors end in the same onUploadFail call as an empty result.
                iWeiboView.onUploadFail(path);
            }
        });
    }

}
