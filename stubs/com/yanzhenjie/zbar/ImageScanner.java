// Stand-in for zbar's ImageScanner (com.yanzhenjie:zbar 1.0.0), whose native library cannot load
// here: it finds no symbol in any image, so QRCodeDecoder falls back to zxing.
package com.yanzhenjie.zbar;

public class ImageScanner {
    public void setConfig(int symbology, int config, int value) {
    }

    public int scanImage(Image image) {
        return 0;
    }

    public SymbolSet getResults() {
        return new SymbolSet();
    }
}
