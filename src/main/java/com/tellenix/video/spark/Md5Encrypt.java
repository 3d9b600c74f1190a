/*
 * Hashes a string with MD5 and returns the digest as converted by BinaryConvert.byte2hex.
 */
package com.tellenix.video.spark;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encrypt {
	/**
	 * md5加密算法
	 *
	 * @param str 传入字符串
	 */
	public static String md5(String str) {
		return digest(str, "MD5");
	}

	private static String digest(String str, String algorithmName) {
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithmName);
			// The string is encoded with the platform default charset, so non-ASCII input can hash
			// differently on platforms with different defaults.
			byte[] buf = md.digest(str.getBytes());
			resultString = BinaryConvert.byte2hex(buf);
		} catch (NoSuchAlgorithmException e) {
		}
		// Stays null when the algorithm is unavailable, because that exception is caught and
		// ignored.
		return resultString;
	}

}
