/*
 * Encrypts strings to uppercase hex and decrypts such hex back, using AES in CBC mode with PKCS5
 * padding. The key string's ASCII bytes are used directly as the AES key, and every call uses the
 * same initialization vector from the static field. Text encrypted here therefore decrypts here
 * with the same key.
 */
package app.survey.logic;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Its bytes in the platform default charset form the IV; AES needs exactly 16 IV bytes, or
     * cipher init throws InvalidAlgorithmParameterException.
     */
    private static String iv = "6661234567890666";

    /**
     * Writes the two hex digits of one byte, high nibble first; the mask drops the sign extension
     * of negative bytes, so (byte) 0xA3 gives "A3".
     */
    static private void appendHexByte(StringBuffer bb, byte b) {
        bb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f));
        bb.append("0123456789ABCDEF".charAt(b & 0x0f));
    }

    public static String decryptAes(String key, String hex) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // The key's ASCII bytes must number 16, 24 or 32 for AES, otherwise cipher init throws
        // InvalidKeyException.
        byte[] input_key = AesCipher.toBytes(key.getBytes("ASCII"));
        byte[] input_data = AesCipher.hexToBytes(hex);
        // The decrypted bytes are decoded with the platform default charset, the same charset
        // encryptAes uses to encode the content.
        return new String(aesDecrypt(input_key, input_data));
    }


    private static byte[] aesDecrypt(byte[] key, byte[] crypted) throws InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, NoSuchAlgorithmException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
        // A wrong key or corrupted input usually fails the padding check here with
        // BadPaddingException.
        return cipher.doFinal(crypted);
    }


    public static String encryptAes(String key, String content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte[] input_key = AesCipher.toBytes(key.getBytes("ASCII"));
        byte[] input_data = content.getBytes();

        return bytesToHex(aesEncrypt(input_key, input_data));
    }

    private static byte[] aesEncrypt(byte[] key, byte[] content) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(content);
    }

    /**
     * Parses two hex characters per byte: "0aff" gives {0x0A, -1}. A trailing odd character is
     * ignored, and a non-hex pair throws NumberFormatException.
     */
    private static byte[] hexToBytes(final String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            final int index = i * 2;
            final int v = Integer.valueOf(s.substring(index, index + 2), 16).intValue();
            b[i] = (byte) v;
        }
        return b;
    }


    /**
     * Produces two uppercase hex characters per byte; null gives an empty string.
     */
    private static String bytesToHex(byte[] data) {
        if (data == null)
            return "";
        StringBuffer stringBuffer = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHexByte(stringBuffer, data[i]);
        }
        return stringBuffer.toString();
    }


    /**
     * Returns the same array unchanged.
     */
    private static byte[] toBytes(byte[] buffer) {
        return buffer;
    }
}
