/*
 * Application subclass that sets up feature modules and SDKs when the process starts and keeps a
 * static reference to itself. onCreate runs the unconditional setup in order: video, audio and
 * update helpers, ARouter, constants, then the network library using Constant values, then Umeng
 * pre-init and the share SDK. initSdk, the BaseApplication hook, initialises push and Umeng at
 * most once per instance. startLoadingActivity opens the loading screen.
 */
package com.imooc.imooc_voice.application;

import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.push.PushUtils;
import com.imooc.ft_loading.view.loading.LoadingActivity;
import com.imooc.lib_audio.app.AudioHelper;
import com.imooc.lib_commin_ui.base.BaseApplication;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_network.retrofit.HttpManager;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_update.app.UpdateHelper;
import com.imooc.lib_video.app.VideoHelper;

public class ImoocVoiceApplication extends BaseApplication {
    private static ImoocVoiceApplication mApplication;
    private boolean hasInit = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any module setup, so getInstance is non-null for code that runs after
        // this line. Constant.init must precede HttpManager.create, which reads API_BASE_URL and
        // DEBUG.
        mApplication = this;
        //视频模块应用启动时初始化
        VideoHelper.init(this);
        //音频模块应用启动时初始化
        AudioHelper.init(this);
        //更新模块启动时初始化
        UpdateHelper.init(this);
        //ARouter跳转框架初始化
        ARouter.init(this);
        //常量初始化
        Constant.init(false);
        //网络库模块初始化
        HttpManager.getInstance().create(mApplication, Constant.API_BASE_URL, Constant.DEBUG);
        //友盟预初始化
        UmengUtil.preInit(this, false);
        //分享SDK初始化
        ShareManager.initSDK(this, false);
    }

    @Override
    public void initSdk() {
        super.initSdk();
        // The hasInit guard makes repeated initSdk calls do nothing after the first.
        if (!hasInit) {
            //推送初始化
            PushUtils.initialize(this);
            //开启推送的调试日志
            if (Constant.DEBUG) {
                // Debug push logging is enabled only when Constant.DEBUG is set.
                PushUtils.enableDebugLogger(this);
            }

            UmengUtil.initialize(this, false, Constant.DEBUG);
            hasInit = true;
        }
    }

    @Override
    public void startLoadingActivity() {
        super.startLoadingActivity();
        Intent intent = new Intent(this, LoadingActivity.class);
        // NEW_TASK is required because an Application context, not an Activity, starts this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load
        // during module initialisation.
        MultiDex.install(this);
    }

    public static ImoocVoiceApplication getInstance() {
        // Null until onCreate has run.
        return mApplication;
    }

}
