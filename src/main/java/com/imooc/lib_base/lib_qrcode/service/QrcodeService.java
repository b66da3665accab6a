/*
 * ARouter provider contract for drawing QR code bitmaps, found by route and called through
 * QrcodeImpl.
 */
package com.imooc.lib_base.lib_qrcode.service;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface QrcodeService extends IProvider {

    Bitmap createQRCode(String content,int heightPix);

    Bitmap createQRImage(String content, final int QR_WIDTH, final Bitmap mBitmap);
}
