// Stand-in for cn.sharesdk.wechat.moments.WechatMoments of the MobTech ShareSDK (not served by the registry).
// Only the member the app calls (NAME); sharing behaviour is in the Platform stand-in.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
