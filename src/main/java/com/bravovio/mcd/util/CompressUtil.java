/*
 * Loads and shrinks images in two decoding passes. A bounds-only decode measures the image, and
 * calculateInSampleSize picks a power-of-two downsample so the long side fits MAX_SIDE. A second
 * decode then builds the smaller bitmap. compressFile goes on to step the JPEG quality down toward
 * MAX_BYTES and writes the result next to the source, reporting through OnCompressCallback on the
 * caller's thread.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取与压缩
 */
public class CompressUtil {

    /**
     * 图片最长边不超过的像素
     */
    private static final int MAX_SIDE = 1280;
    /**
     * 压缩后文件不超过的大小（字节）
     */
    private static final int MAX_BYTES = 500 * 1024;

    /**
     * 读取相册返回的图片，按 MAX_SIDE 缩小采样，避免大图占满内存
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is opened twice because the bounds pass consumes it, and a content stream
        // cannot be rewound.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        // If the bounds pass failed, outWidth and outHeight are -1, the sample size stays 1, and
        // the second decode returns null and hits the IOException below.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        return bitmap;
    }

    /**
     * 同步压缩图片文件：缩小到最长边不超过 MAX_SIDE，再降低 JPEG 质量直到不超过 MAX_BYTES（最低质量 30），
     * 结果写到同目录的 "compress_原文件名"
     */
    public static void compressFile(String filePath, OnCompressCallback callback) {
        // onStart is followed by onSuccess or onError, all on the calling thread, so a large image
        // blocks that thread for the whole compression.
        callback.onStart();
        FileOutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + filePath);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            // Quality starts at 90 and drops by 10 each pass down to 30; the loop stops at 30 even
            // if the output is still over MAX_BYTES, so the size limit is not guaranteed.
            while (bytes.size() > MAX_BYTES && quality > 30) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            // Recycled once the JPEG bytes are in memory, since only those bytes are written out.
            bitmap.recycle();
            File source = new File(filePath);
            // An existing file with the same compress_ name is overwritten.
            File target = new File(source.getParentFile(), "compress_" + source.getName());
            out = new FileOutputStream(target);
            bytes.writeTo(out);
            out.flush();
            out.close();
            // Setting out to null after closing keeps the catch block from closing the stream a
            // second time.
            out = null;
            callback.onSuccess(target.getPath());
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            callback.onError(e);
        }
    }

    private static int calculateInSampleSize(int width, int height) {
        int sampleSize = 1;
        // Doubles until the long side divided by it fits: for a 4000x3000 image, 4000 / 2 = 2000
        // is still too big and 4000 / 4 = 1000 fits, giving 4; a long side of 1280 or less gives
        // 1.
        while (Math.max(width, height) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public interface OnCompressCallback {
        void onStart();

        void onSuccess(String path);

        void onError(Throwable e);
    }
}
