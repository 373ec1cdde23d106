/*
 * Renders text as a black-and-white QR code bitmap whose edge matches a fixed dp size.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class CodeUtils {

    /**
     * 二维码边长（dp），与列表里 iv_qr_code 的大小一致
     */
    private static final int QR_CODE_SIZE_DP = 80;

    /**
     * 把内容（取餐码）生成黑白二维码
     */
    public static Bitmap createCode(Context context, String content) throws WriterException {
        // Converts dp to pixels with rounding: at density 3.0, 80 * 3 + 0.5 gives 240 pixels.
        int size = (int) (QR_CODE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content encode, and MARGIN 1 keeps a one-module quiet zone instead
        // of the library's wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Reads the size back from the matrix rather than reusing size, because the writer returns
        // a larger matrix when the code does not fit in the requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) is stored at y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
