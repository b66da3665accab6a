// Stand-in for cn.sharesdk.tencent.qzone.QZone of the MobTech ShareSDK (not served by the registry).
// Only the member the app calls (NAME); sharing behaviour is in the Platform stand-in.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
