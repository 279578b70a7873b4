/*
 * Standard Base64 through java.util.Base64, with encoded text passed as char arrays.
 */
package gov.calridor.exchange.client.util;

/**
 * BASE64编码/解码（ZLibMimeUtil 压缩码"002"使用）。
 */
public class B64Code {

	public char[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}

	public byte[] decode(char[] data) {
		return java.util.Base64.getDecoder().decode(new String(data));
	}
}
