/*
 * Saves a new question or an edited one and reports the result to an IAskView, with centred
 * toasts. Both methods treat status 0 as success: ask shows a publish confirmation and then calls
 * onAsk, and ask1 shows a change confirmation and then calls onEdit with the new title and
 * content. For other statuses the server message is shown; ask1 also calls onFail, but ask does
 * not. Neither method overrides onError.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.view.iview.IAskView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 提问
 * */
public class AskPresenter {

    /**
     * The view set once in the constructor; every result goes here.
     */
    private IAskView iAskView;

    public AskPresenter(IAskView iAskView) {
        this.iAskView = iAskView;
    }

    /**
     * 提问保存
     * */
    public void ask(final Context context, String title, String content, long categoryId, String keywords, String web, int coverType) {
        // All arguments go to RequestCenter unchanged; categoryId, coverType and the strings are
        // not checked here.
        RequestCenter.ask(context, title, content, categoryId, keywords, web, coverType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int statusCode, String msg, IHttpResult result) {
                if (statusCode == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext()
                            , "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // onAsk takes no arguments, so the view only learns that the save succeeded.
                    iAskView.onAsk();
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext()
                            , msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * 提问修改保存
     * */
    public void ask1(final Context context, final String title, final String content, String webUrl, int questionId) {
        // title and content are final because on success they are passed back to onEdit.
        RequestCenter.ask1(context, title, content, webUrl, questionId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int statusCode, String msg, IHttpResult result) {
                if (statusCode == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext()
                            , "修改成功", Toast.LENGTH_SHORT);
                    toast.setText("修改成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The values handed back are the ones that were sent; the response data is
                    // ignored.
                    iAskView.onEdit(title, content);
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext()
                            , msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Only the edit path calls onFail after showing the message.
                    iAskView.onFail();
                }
            }
        });
    }
}
