// Stand-in for cn.sharesdk.framework.PlatformActionListener of the MobTech ShareSDK (not served by
// the registry). Only the members the app implements.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
