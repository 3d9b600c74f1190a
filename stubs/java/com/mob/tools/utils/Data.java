// Stand-in for MobTools: AES-128 decryption of link parameters (the key's UTF-8 bytes, zero-padded
// or cut to 16, ECB mode, PKCS#5/7 padding; the plain text is UTF-8).
package com.mob.tools.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Data() {
    }

    public static String AES128Decode(String key, byte[] cipherText) throws Throwable {
        byte[] keyBytes = new byte[16];
        byte[] given = key.getBytes(UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(cipherText), UTF_8);
    }
}
