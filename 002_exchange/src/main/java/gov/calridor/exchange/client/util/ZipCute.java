/*
 * Gzip-compresses or decompresses a whole stream in memory and returns the result as a fresh
 * ByteArrayInputStream. zip leaves the source stream open, while unzip closes it through the
 * GZIPInputStream wrapper.
 */
package gov.calridor.exchange.client.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Description: <br>
 * 用于压缩解压分开的辅助类
 * 
 */
public class ZipCute {

	public InputStream zip(InputStream in) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		InputStream returnStream = null;
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1)
				zip.write(buffer, 0, bytesRead);
			// finish writes the gzip trailer before the bytes are copied out; without it the copy
			// would lack the trailer.
			zip.finish();
			returnStream = new ByteArrayInputStream(out.toByteArray());
			return returnStream;
		} finally {
			if(zip != null)
				try { zip.close(); } catch(Throwable e) {}
		}
	}

	public InputStream unzip(InputStream in) throws IOException {
		InputStream returnStream = null;
		// The constructor reads the gzip header straight away, so non-gzip input fails here with
		// an IOException.
		GZIPInputStream unzip = new GZIPInputStream(in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = unzip.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			returnStream = new ByteArrayInputStream(out.toByteArray());
			return returnStream;
		} finally {
			if(unzip != null)
				try { unzip.close(); } catch(Throwable e) {}
		}
	}
}
