package com.tellenix.video.spark;

/**
 * 二进制与十六进制字符串的转换
 */
public class BinaryConvert {

    /**
     * Two upper case hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0FA0". Null gives null.
     */
    public static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }
}
