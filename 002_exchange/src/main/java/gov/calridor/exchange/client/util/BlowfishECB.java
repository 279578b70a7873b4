/*
 * Blowfish in ECB mode with no padding, overwriting the caller's buffer with the result.
 */
package gov.calridor.exchange.client.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish ECB模式加密/解密，按8字节分组在原数组中进行（Encrypter使用）。
 */
public class BlowfishECB {
	private SecretKeySpec key;

	public BlowfishECB(byte[] bfkey) {
		key = new SecretKeySpec(bfkey, "Blowfish");
	}

	/**
	 * 弱密钥检查需要密钥展开后的S盒，JCE不提供，故不报告弱密钥。
	 */
	public boolean weakKeyCheck() {
		return false;
	}

	public void encrypt(byte[] buffer) throws Exception {
		crypt(Cipher.ENCRYPT_MODE, buffer);
	}

	public void decrypt(byte[] buffer) throws Exception {
		crypt(Cipher.DECRYPT_MODE, buffer);
	}

	private void crypt(int mode, byte[] buffer) throws Exception {
		Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
		cipher.init(mode, key);
		// With NoPadding the buffer length must be a multiple of 8, else doFinal throws; e.g. 16
		// bytes are processed in place as two blocks.
		cipher.doFinal(buffer, 0, buffer.length, buffer, 0);
	}
}
