/*
 * Encrypts or decrypts a whole stream with AES in ECB mode and PKCS5 padding, keyed by the GBK
 * bytes of a string.
 */
package gov.calridor.exchange.client.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密/解密数据流（加密码"001"）。Nb为分组的字数，Nk为密钥的字数（每字4字节）。
 */
public class AES {

	/**
	 * Only Nk affects the key: Nk*4 bytes are taken, e.g. Nk 4 gives a 16-byte AES-128 key from
	 * the first 16 GBK bytes of the string.
	 */
	public InputStream AES_Encrypt(InputStream in, String key, int Nb, int Nk) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, in, key, Nk);
	}

	public InputStream AES_DeEncrypt(InputStream in, String key, int Nb, int Nk) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, in, key, Nk);
	}

	/**
	 * Reads the whole input into memory, transforms it in one doFinal and returns a new in-memory
	 * stream; a key shorter than Nk*4 bytes throws IllegalArgumentException.
	 */
	private InputStream crypt(int mode, InputStream in, String key, int Nk) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[2048];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("GBK"), 0, Nk * 4, "AES"));
		return new ByteArrayInputStream(cipher.doFinal(out.toByteArray()));
	}
}
