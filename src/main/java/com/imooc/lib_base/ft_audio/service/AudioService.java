/*
 * Declares the audio playback operations as an ARouter IProvider, so callers obtain an
 * implementation through the router and see only these four methods and CommonAudioBean. Queueing
 * and the background service belong to the implementation.
 */
package com.imooc.lib_base.ft_audio.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.imooc.lib_base.ft_audio.model.CommonAudioBean;

import java.util.ArrayList;

public interface AudioService extends IProvider {

    /**
     *列表播放,开启后台service,并将所有音频存储到播放队列中
     * @param list
     */
    void startMusicService(ArrayList<CommonAudioBean> list);

    /***
     *添加到当前的播放队列中播放
     * @param currentActivity
     * @param photoBean
     */
    void addAudio(Activity currentActivity, CommonAudioBean photoBean);

    /**
     * 暂停播放
     */
    void pauseAudio();

    /**
     * 恢复播放
     */
    void resumeAudio();

}
