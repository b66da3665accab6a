// Stand-in for cn.sharesdk.tencent.qq.QQ of the MobTech ShareSDK (not served by the registry).
// Only the member the app calls (NAME); sharing behaviour is in the Platform stand-in.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
