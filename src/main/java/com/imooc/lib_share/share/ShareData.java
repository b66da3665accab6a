package com.imooc.lib_share.share;

import cn.sharesdk.framework.Platform;

/**
 * What ShareManager.shareData sends: the target platform and the ShareSDK parameters.
 */
public class ShareData {

    public ShareManager.PlatofrmType mPlatformType;

    public Platform.ShareParams mShareParams;
}
