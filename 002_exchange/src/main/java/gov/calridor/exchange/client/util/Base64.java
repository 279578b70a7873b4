/*
 * String Base64 through java.util.Base64; malformed input makes decode throw
 * IllegalArgumentException.
 */
package gov.calridor.exchange.client.util;

/**
 * BASE64编码/解码（Encrypter使用）。
 */
public class Base64 {

	public String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
