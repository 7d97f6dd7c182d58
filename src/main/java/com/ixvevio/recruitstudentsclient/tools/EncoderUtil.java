/*
 * Computes an MD5 digest and renders bytes as lowercase hex, two digits per byte, so a 16-byte
 * digest becomes 32 characters.
 */
package com.ixvevio.recruitstudentsclient.tools;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class EncoderUtil {

	/**
	 * MD5摘要
	 */
	public static byte[] encryptMD5(byte[] data) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		return md5.digest();
	}

	/**
	 * 字节数组转十六进制字符串
	 */
	public static String byteToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff keeps negative bytes from sign-extending, so -1 prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
