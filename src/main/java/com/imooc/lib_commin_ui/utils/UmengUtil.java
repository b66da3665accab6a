package com.imooc.lib_commin_ui.utils;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * Umeng analytics as the app uses it. preInit runs at every start and sends nothing; initialize
 * starts collection and runs only after the user has agreed to the privacy terms. isTest picks
 * the app key of the test project.
 */
public class UmengUtil {

    // 替换为友盟后台申请到的AppKey
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String APP_KEY_TEST = "YOUR_UMENG_APP_KEY_TEST";
    private static final String CHANNEL = "official";

    public static void preInit(Application application, boolean isTest) {
        UMConfigure.preInit(application, appKey(isTest), CHANNEL);
    }

    public static void initialize(Application application, boolean isTest, boolean debug) {
        UMConfigure.setLogEnabled(debug);
        UMConfigure.init(application, appKey(isTest), CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * A null params map is sent as a plain event without attributes.
     */
    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        if (params == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEventObject(context, eventId, params);
        }
    }

    private static String appKey(boolean isTest) {
        return isTest ? APP_KEY_TEST : APP_KEY;
    }
}
