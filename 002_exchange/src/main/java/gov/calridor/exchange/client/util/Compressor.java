/*
 * Compresses and decompresses strings and files with java.util.zip Deflater and Inflater, and
 * Base64-encodes or decodes files with the MIME codec. The string methods each create and end
 * their own Deflater or Inflater. EncodeFile and DecodeFile share the fields def and inf and reset
 * them when done, so one Compressor must not run two file calls at once. The file methods catch
 * every exception, print its stack trace and return normally.
 */
package gov.calridor.exchange.client.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import java.util.Base64;

public class Compressor {
	/**
	 * Used only by EncodeFile and DecodeFile and reset after each file, so the next call starts a
	 * new stream.
	 */
	Deflater def = new Deflater();
	Inflater inf = new Inflater();

	public static void main(String[] args) throws IOException,
			UnsupportedEncodingException, DataFormatException {	

		// Manual run that compresses one sample file.
		new Compressor().EncodeFile("d:/data/aa.xml", "d:/data/aa.cyb");
		
	}

	public byte[] Compress(String source) throws UnsupportedEncodingException {
		// Uses the platform default charset, which must match the charset Decompress uses when it
		// builds its String.
		byte[] input = source.getBytes();
		byte[] output = new byte[100];

		Deflater compresser = new Deflater();

		compresser.setInput(input);
		compresser.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Drains the deflater in 100-byte chunks until finish has flushed all input; for example,
		// 250 compressed bytes take three passes of 100, 100 and 50.
		while (!compresser.finished())
			out.write(output, 0, compresser.deflate(output));
		compresser.end();
		return out.toByteArray();
	}

	public String Decompress(byte[] input) throws UnsupportedEncodingException,
			DataFormatException {
		byte[] output = new byte[100];

		Inflater decompresser = new Inflater();
		decompresser.setInput(input);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int resultLength;
		// The loop stops when inflate returns 0, which also happens when more input is needed, so
		// truncated data gives a partial string rather than an exception.
		while ((resultLength = decompresser.inflate(output)) > 0)
			out.write(output, 0, resultLength);
		decompresser.end();
		String outputString = new String(out.toByteArray());
		return outputString;
	}

	public void compressFile(String fileName1, String fileName2) {

	}
	public void EncodeFile(String fileName1, String fileName2) {
		try {
			FileInputStream fin = new FileInputStream(fileName1);
			FileOutputStream fout = new FileOutputStream(fileName2);
			// Reads in chunks sized by available() and calls finish only once no bytes remain, so
			// only the last chunk closes the deflate stream.
			int i = fin.available();
			while (i != 0) {
				byte[] bt1 = new byte[i];
				byte[] bt2 = new byte[i];
				fin.read(bt1);
				def.setInput(bt1);
				if ((i = fin.available()) == 0)
					def.finish();
				int l;
				// The output buffer is the chunk size; deflate is called until it returns 0, that
				// is, until it needs more input or has finished.
				while ((l = def.deflate(bt2)) > 0)
					fout.write(bt2, 0, l);
			}
			def.reset();
			fin.close();
			fout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void DecodeFile(String fileName1, String fileName2) {
		try {
			FileInputStream fin = new FileInputStream(fileName1);
			FileOutputStream fout = new FileOutputStream(fileName2);
			int i = fin.available();
			while (i != 0) {
				byte[] bt1 = new byte[i];
				byte[] bt2 = new byte[i];
				fin.read(bt1);
				inf.setInput(bt1, 0, i);
				int l;
				while ((l = inf.inflate(bt2)) > 0)
					fout.write(bt2, 0, l);
				i = fin.available();
			}
			inf.reset();
			fin.close();
			fout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns null when the text is not valid Base64, after printing the stack trace.
	 */
	public byte[] decodeBuffer(String str) {
		try {
			return Base64.getMimeDecoder().decode(str);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void Base64DecodeFile(String fileName1, String fileName2) {
		try {
			FileInputStream fin = new FileInputStream(fileName1);
			FileOutputStream fout = new FileOutputStream(fileName2);
			int i = fin.available();
			while (i != 0) {
				byte[] bt1 = new byte[i];
				byte[] bt2 = new byte[i];
				fin.read(bt1);
				bt2 = decodeBuffer(new String(bt1));
				fout.write(bt2);
				i = fin.available();
			}
			fin.close();
			fout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void Base64EncodeFile(String fileName1, String fileName2) {
		try {
			FileInputStream fin = new FileInputStream(fileName1);
			FileOutputStream fout = new FileOutputStream(fileName2);
			// Reads the whole file at once; the MIME encoder splits its output into lines of at
			// most 76 characters.
			fout.write(Base64.getMimeEncoder().encode(fin.readAllBytes()));
			fin.close();
			fout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
