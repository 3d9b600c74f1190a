/*
 * Digests text with MD5 over its UTF-8 bytes and returns the result as lower-case hex via
 * BinaryConvert.byte2hex. Every other digest method here delegates to md5.
 */
package com.tellenix.util;

import com.tellenix.video.spark.BinaryConvert;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digests (lower-case hex of the UTF-8 bytes) for passwords, user names and device ids.
 * Null is digested as "".
 */
public class Hashes {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            return BinaryConvert.byte2hex(bytes).toLowerCase(Locale.US);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform; rethrowing unchecked spares
            // callers a try block.
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return md5(text);
    }

    /**
     * Null-safe comparison of two digests.
     */
    public static boolean matches(String hash, String otherHash) {
        // Ignoring case lets an upper-case hex digest match this class's lower-case output. A null
        // first argument gives false.
        return hash != null && hash.equalsIgnoreCase(otherHash);
    }

    public static String hashModel(String model) {
        return md5(model);
    }

    public static String hashDeviceId(String deviceId) {
        return md5(deviceId);
    }

    public static String hashMacId(String macAddress) {
        return md5(macAddress);
    }
}
