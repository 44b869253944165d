// Stand-in for zbar's Symbol (com.yanzhenjie:zbar 1.0.0): one decoded symbol; the scanner stand-in
// never yields one.
package com.yanzhenjie.zbar;

public class Symbol {
    private final int type;
    private final byte[] data;

    Symbol(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getDataBytes() {
        return data;
    }
}
