/*
 * Encrypts and decrypts strings with a BlowfishECB instance built once in the static block. Cipher
 * text is carried as text produced by the package's Base64 class. Text is taken as GBK bytes and
 * zero-padded to a multiple of eight before encryption.
 */
package gov.calridor.exchange.client.util;

public class Encrypter {
	static BlowfishECB blowFish = null;
	static {
		try {
			
			byte[] keyByteArray = new byte[32];
			byte j = 0;
			for (int i =0; i < keyByteArray.length; i++) keyByteArray[i] = j ++;
			
			blowFish = new BlowfishECB(keyByteArray);	
			if(blowFish.weakKeyCheck())  System.out.println("Blowfish key is weak!");
		} catch (Exception e) {	
			// If setup fails, blowFish stays null and later encrypt or decrypt calls throw.
			System.err.println("EncyptData :error in initalize()");
		}
  }
	public static  String encrypt(String s) throws Exception {
		byte[] byteBuf = s.getBytes("GBK");		
		int nLen = byteBuf.length;
		// Padding is always added: 13 bytes become 16, and 16 bytes become 24.
		int nSize = (nLen - nLen % 8) + 8;		
		byte[] msgBuf = new byte[nSize];
		System.arraycopy(byteBuf, 0, msgBuf, 0, nLen);
		for (int i = nLen; i < nSize; i++) msgBuf[i] = 0;
			
		blowFish.encrypt(msgBuf);
		Base64 base64 = new Base64();
		String strRet = base64.encode(msgBuf);
		return strRet;
	}
	
	
	public static  String decrypt(String s) throws Exception {				
		Base64 base64 = new Base64();
		byte[] byteCrypt = base64.decode(s);
		blowFish.decrypt(byteCrypt);
		int nLen = byteCrypt.length;
		while (nLen > 0 && byteCrypt[nLen - 1] == 0) nLen--;
		String sRet =  new String(byteCrypt, 0, nLen, "GBK");
		return sRet;
	}
}
