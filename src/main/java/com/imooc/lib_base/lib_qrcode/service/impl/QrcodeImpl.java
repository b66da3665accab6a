/*
 * Single entry point for QR generation: getInstance lazily builds one QrcodeImpl, whose
 * constructor asks ARouter to inject mQrcodeService from the /qrcode/qrcode_service route. Both
 * bitmap methods then pass their arguments straight to that provider. Callers need no routing
 * code, but ARouter must be initialised before the first getInstance call.
 */
package com.imooc.lib_base.lib_qrcode.service.impl;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.lib_base.lib_qrcode.service.QrcodeService;

public class QrcodeImpl {

    private static volatile QrcodeImpl mQrcodeImpl;

    public static QrcodeImpl getInstance(){
        // Double-checked locking: the volatile field plus the second null test inside the lock
        // ensure only one instance is built even when threads race.
        if (mQrcodeImpl == null) {
            synchronized (QrcodeImpl.class) {
                if (mQrcodeImpl == null) {
                    mQrcodeImpl = new QrcodeImpl();
                }
            }
        }
        return mQrcodeImpl;
    }

    /**
     * Left non-private so the injector class in this package can assign it directly.
     */
    @Autowired(name = "/qrcode/qrcode_service")
    protected QrcodeService mQrcodeService;

    private QrcodeImpl(){
        ARouter.getInstance().inject(this);
    }

    public Bitmap createQRCode(String content, int heightPix) {
        return mQrcodeService.createQRCode(content, heightPix);
    }

    public Bitmap createQRImage(String content, int widthPix, Bitmap logoBm) {
        return mQrcodeService.createQRImage(content, widthPix, logoBm);
    }
}
