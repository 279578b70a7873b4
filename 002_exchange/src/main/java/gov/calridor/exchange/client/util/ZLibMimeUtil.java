/*
 * Converts text to and from a Base64 wrapper around zlib-deflated data with a length header.
 * zLibEncode reads the whole stream and re-encodes it as GBK. It writes the GBK byte count as four
 * little-endian bytes, appends the deflated bytes and Base64-encodes the lot with B64Code.
 * zLibDecode reverses these steps and uses the header to bound how much it inflates. Both methods
 * hold all data in memory and return a new ByteArrayInputStream.
 */
package gov.calridor.exchange.client.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class ZLibMimeUtil {

	public InputStream zLibEncode(InputStream fileStream)
			throws IOException, UnsupportedEncodingException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int nReadCount = -1;
		byte[] byteArray = new byte[2048];
		while ((nReadCount = fileStream.read(byteArray)) != -1) {
			out.write(byteArray, 0, nReadCount);
		}
		// The input bytes are decoded with the platform default charset and re-encoded as GBK
		// below; the header counts the GBK bytes.
		String srcText = new String(out.toByteArray());

		byte[] input = null;
		input = srcText.getBytes("GBK");
		int len = input.length;

		// Encode by ZLib.Deflater, prefixed with the 4-byte little-endian length:
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these four calls put the
		// least significant byte first; for example, 300 (0x12C) becomes 2C 01 00 00.
		byteStream.write(len);
		byteStream.write(len >> 8);
		byteStream.write(len >> 16);
		byteStream.write(len >> 24);

		Deflater compresser = new Deflater();
		DeflaterOutputStream defStream = new DeflaterOutputStream(
				byteStream, compresser);
		try {
			defStream.write(input, 0, input.length);
			// finish flushes the remaining deflated data into byteStream without closing it, so
			// toByteArray below sees the complete stream.
			defStream.finish();
		} catch (java.io.IOException e) {
			// Do nothing
		}
		B64Code B64Code1 = new B64Code();

		String strWord = new String(B64Code1.encode(byteStream.toByteArray()));

		return new ByteArrayInputStream(strWord.toString().getBytes());

	}

	public InputStream zLibDecode(InputStream fileStream)
			throws DataFormatException, UnsupportedEncodingException,
			IOException {
		
		BufferedReader buffer=new BufferedReader(new InputStreamReader(fileStream));
		String tempstr="";		
		String srcWord="";
		while((tempstr = buffer.readLine()) != null)
			
			srcWord+=tempstr;
		buffer.close();
			
		
		// Cuts the text to a multiple of four characters and drops any trailing partial Base64
		// group; for example, 10 characters keep the first 8.
		char[] src = new char[srcWord.length() / 4 * 4];
		srcWord.getChars(0, srcWord.length() / 4 * 4, src, 0);
		// Decode BASE64
		B64Code B64Code1 = new B64Code();
		byte[] input = B64Code1.decode(src);
		if (input == null || input.length < 4) {
			throw new DataFormatException("missing length prefix");
		}
		// Rebuilds the little-endian length written by zLibEncode: 2C 01 00 00 gives 44 + 1*256 =
		// 300. A top byte of 0x80 or more overflows int to a negative value, which is rejected
		// below.
		int len = ((char) input[0] & 0xFF) + ((char) input[1] & 0xFF) * 256
				+ ((char) input[2] & 0xFF) * 256 * 256
				+ ((char) input[3] & 0xFF) * 256 * 256 * 256;
		if (len < 0) {
			throw new DataFormatException("invalid length prefix: " + len);
		}
		Inflater decompresser = new Inflater();
		decompresser.setInput(input, 4, input.length - 4);
		ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
		byte[] chunk = new byte[2048];
		// Each inflate call asks for no more than the bytes still missing, so the output never
		// exceeds the declared length; the loop also stops at the end of the deflate stream.
		while (resultStream.size() < len && !decompresser.finished()) {
			int n = decompresser.inflate(chunk, 0,
					Math.min(chunk.length, len - resultStream.size()));
			// A zero return while the inflater needs input or a dictionary means it cannot go on,
			// so the loop exits instead of spinning and the result is shorter than len.
			if (n == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
				break;
			}
			resultStream.write(chunk, 0, n);
		}
		decompresser.finished();
		decompresser.end();
		byte[] result = resultStream.toByteArray();
	
		String srcText = new String(result, 0, result.length, "GBK");

		// The GBK-decoded text is returned as bytes in the platform default charset.
		return new ByteArrayInputStream(srcText.toString().getBytes());
	}

}
