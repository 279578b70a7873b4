package com.foundercy.pf.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Founder pf platform's EncryptUtil: a deterministic one-way digest of a password,
 * the lower-case hex of its MD5 (UTF-8). Client and server both use it; stored passwords are made with it.
 */
public class EncryptUtil {
	public static String EncryptString(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
