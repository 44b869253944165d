/*
 * Adapts an Android Bitmap for zxing by copying its pixels into core's RGBLuminanceSource and
 * forwarding every row and matrix read to it.
 */
package com.google.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A Bitmap's pixels as zxing reads them: core's RGBLuminanceSource over the bitmap's ARGB pixels.
 */
public final class RGBLuminanceSource extends LuminanceSource {
    private final com.google.zxing.RGBLuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        this(toSource(bitmap));
    }

    private RGBLuminanceSource(com.google.zxing.RGBLuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    /**
     * Copies every pixel in row order with a stride equal to the width: a 4x3 bitmap fills a
     * 12-int array, with row 1 starting at index 4.
     */
    private static com.google.zxing.RGBLuminanceSource toSource(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
