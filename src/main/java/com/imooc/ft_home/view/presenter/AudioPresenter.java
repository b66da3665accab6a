/*
 * Loads the category list for the audio screen and passes it to IAudioView.onLoadCategory. Only
 * success is handled; a request error produces no view call.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.view.iview.IAudioView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 音频页面 presenter
 * */
public class AudioPresenter {

    private IAudioView iAudioView;

    public AudioPresenter(IAudioView iAudioView) {
        this.iAudioView = iAudioView;
    }

    /**
     * 获取分类列表
     * */
    public void category(Context context) {
        // "2-3" is a fixed argument sent with every call; callers cannot choose it.
        RequestCenter.category(context, "2-3", new HCallback<CategoryBean>() {
            @Override
            public void onSuccess(CategoryBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iAudioView.onLoadCategory(entity);
            }
        });
    }

}
