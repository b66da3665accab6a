/*
 * Robolectric tests that make QR bitmaps through QrcodeImpl and decode them with ZXing's
 * QRCodeReader to check that the text comes back unchanged, with and without a logo drawn into the
 * code. Content too long for any QR code must give null instead of a bitmap.
 */
package com.imooc.lib_base.lib_qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.imooc.lib_base.lib_qrcode.service.impl.QrcodeImpl;
import com.imooc.testing.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** QR codes made through the facade, as a screen would ask for them, read back with ZXing. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeImplTest {

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    /**
     * Copies the bitmap's ARGB pixels row by row into one array, with the stride equal to the
     * width. It wraps them as a ZXing luminance source, binarizes them, and returns the decoded
     * text.
     */
    private static String read(Bitmap code) throws Exception {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // the image is the code alone, as a screen shows it
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void codesReadBackAsTheirText() throws Exception {
        String link = "https://example.org/share?articleId=12&isShare=1";
        Bitmap code = QrcodeImpl.getInstance().createQRCode(link, 300);
        // The requested size becomes the height: 300 in, 300 pixels tall.
        assertEquals(300, code.getHeight());
        assertEquals(link, read(code));

        // A solid red 40x40 logo is drawn over the code, and the code must still decode, relying
        // on QR error correction to cover the hidden modules.
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        String text = "家长学校：21天亲子阅读打卡";
        Bitmap withLogo = QrcodeImpl.getInstance().createQRImage(text, 400, logo);
        assertEquals(text, read(withLogo));
    }

    @Test
    public void contentTooLongForACodeGivesNone() {
        // Three thousand CJK characters exceed what a QR code can hold, and the facade must return
        // null rather than throw.
        assertNull(QrcodeImpl.getInstance().createQRCode("长".repeat(3000), 300));
    }
}
