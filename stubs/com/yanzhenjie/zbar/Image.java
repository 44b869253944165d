// Stand-in for zbar's Image (com.yanzhenjie:zbar 1.0.0), whose native library cannot load here:
// it only carries the pixels, so the scanner stand-in finds nothing and QRCodeDecoder falls back to zxing.
package com.yanzhenjie.zbar;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private int[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public Image convert(String format) {
        Image image = new Image(width, height, format);
        image.data = data;
        return image;
    }
}
