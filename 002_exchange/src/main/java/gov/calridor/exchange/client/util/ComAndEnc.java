/*
 * Undoes or applies the compression and encryption chosen by two three-character codes, where
 * "000" means none. notComAndEnc decrypts and then decompresses, while comAndEnc compresses and
 * then encrypts, so each reverses the other's order.
 */
package gov.calridor.exchange.client.util;

import java.io.InputStream;

public class ComAndEnc {
	
	public static InputStream notComAndEnc(InputStream fileStream, String comCode, String encCode)
			throws Exception {
		// Only "001" acts for encryption and only "002" acts for compression; any other code
		// returns the stream unchanged.
		if (!encCode.equals("000")) {
			if (encCode.equals("001")) {
				AES aes = new AES();
				fileStream = aes.AES_DeEncrypt(fileStream,
						"AES_KEY_16_BYTES", 4, 4);
			} else if (encCode.equals("002")) {

			}
		}
		if (!comCode.equals("000")) {
			if (comCode.equals("001")) {
			} else if (comCode.equals("002")) {
				ZLibMimeUtil zLibUtil = new ZLibMimeUtil();
				fileStream = zLibUtil.zLibDecode(fileStream);
			}
		}
		
		return fileStream;
	}
	
	
	public static InputStream comAndEnc(InputStream fileStream, String comCode, String encCode)
			throws Exception {
		if (!comCode.equals("000")) {
			if (comCode.equals("001")) {
			} else if (comCode.equals("002")) {
				ZLibMimeUtil zLibUtil = new ZLibMimeUtil();
				fileStream = zLibUtil.zLibEncode(fileStream);
			}
		}
		if (!encCode.equals("000")) {
			if (encCode.equals("001")) {
				AES aes = new AES();
				fileStream = aes.AES_Encrypt(fileStream,
						"AES_KEY_16_BYTES", 4, 4);
			
			} else if (encCode.equals("002")) {
			}
		}
		return fileStream;
	}
}
