// Stand-in for cn.sharesdk.wechat.friends.Wechat of the MobTech ShareSDK (not served by the registry).
// Only the member the app calls (NAME); sharing behaviour is in the Platform stand-in.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
