/*
 * Holds a source path and reads or writes whole files as text, printing a dot after each step as
 * progress. read loads the file into a GBK-decoded string and records its path. write needs that
 * recorded path and writes to sOutFileName when it is non-null, otherwise back over the source
 * file. version and help print usage text, and main does nothing.
 */
package gov.calridor.exchange.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class ZlibCompress {

	private String sFileName;

	private String sOutFileName;

	private static String sVersion = "0.10";

	public String read(String sFileName) {
		String lsReturn = null;
		// Recording the path here is what lets write proceed; before read has been called, write
		// returns false.
		this.sFileName = sFileName;

		File file = new File(sFileName);
		System.out.print(".");
		try {

			FileInputStream input = new FileInputStream(file);
			System.out.print(".");
			// The buffer is sized from File.length to hold the whole file.
			byte[] bdata = new byte[(int) file.length()];
			System.out.print(".");
			input.read(bdata);
			System.out.print(".");
			input.close();

			lsReturn = new String(bdata,"GBK");

			System.out.print(".");

			return lsReturn;

		} catch (java.lang.Exception ex) {

			System.out.println("the file is not found!");
			ex.printStackTrace();

			// On any error an empty string is returned rather than null, so the result alone does
			// not tell a missing file from an empty one.
			return "";
		}
	}

	public boolean write(String sData) {
		boolean lbReturn = false;
		// Null or empty data, or no recorded source path, returns false before any file is
		// touched.
		if (sData == null || sData.length() < 1 || sFileName == null
				|| sFileName.length() < 1) {
			System.out.println("failed!");
			return false;
		}

		File file = new File(sOutFileName == null ? sFileName : sOutFileName);
		System.out.print(".");

		try {
			// FileWriter encodes with the platform default charset, not the GBK used by read.
			FileWriter fw = new FileWriter(file);
			System.out.print(".");

			fw.write(sData);
			System.out.print(".");

			fw.close();
			System.out.println("succeed!");

			lbReturn = true;
		} catch (java.lang.Exception ex) {
			System.out.println("faild!");

			lbReturn = false;
		}

		return lbReturn;
	}

	public static void version() {
		System.out
				.println(new StringBuffer("ZlibCompress version \"").append(
						sVersion).append("\"").toString());
		System.out.println("Powered by Alex");
	}

	public static void help() {
		System.out
				.println("Usage: ZlibCompress [-options] sourceFileName targetFileName ");
		System.out.println("where options include:");
		System.out
				.println("-e          encode the source file to target file");
		System.out
				.println("-u          decode the source file to target file");
		System.out.println("-? -help    display help");
		System.out.println("-version    display current version");
		System.out.println("-------------------------------------------");
		System.out
				.println("other:if no target file,the source file will be encoded(decoded) on yourself,");
		System.out
				.println("       the source file's content will be lost!");
		System.out.println("");
		System.out.println("Powered by Alex             mailto:dev@mail.example");
	}

	public static void main(String[] args) {
	}
}
