package com.imooc.lib_qrcode.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.imooc.lib_base.lib_qrcode.service.QrcodeService;

import java.util.EnumMap;
import java.util.Map;

/**
 * ARouter provider of the QR module: QrcodeImpl reaches it under this path. Codes are square,
 * black on white, encoded with ZXing.
 */
@Route(path = "/qrcode/qrcode_service")
public class QrcodeServiceImpl implements QrcodeService {

    @Override
    public void init(Context context) {
    }

    @Override
    public Bitmap createQRCode(String content, int heightPix) {
        return encode(content, heightPix, ErrorCorrectionLevel.M);
    }

    /**
     * A code with the logo drawn over its middle fifth; the highest error correction keeps it
     * readable under the logo. A null logo gives the plain code.
     */
    @Override
    public Bitmap createQRImage(String content, int QR_WIDTH, Bitmap mBitmap) {
        Bitmap code = encode(content, QR_WIDTH, ErrorCorrectionLevel.H);
        if (code != null && mBitmap != null) {
            int logo = QR_WIDTH / 5;
            int left = (QR_WIDTH - logo) / 2;
            new Canvas(code).drawBitmap(mBitmap, null, new Rect(left, left, left + logo, left + logo), null);
        }
        return code;
    }

    /** Null when the content is too long for a QR code. */
    private static Bitmap encode(String content, int size, ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
