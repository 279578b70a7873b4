/*
 * Checked exception for failures while parsing a data file.
 */
package gov.calridor.exchange.client.util;

/**
 * 数据文件解析异常。
 */
public class FileParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileParserException(String message) {
		super(message);
	}

	public FileParserException(Throwable cause) {
		// The cause's message becomes this exception's message, so both read the same.
		super(cause.getMessage(), cause);
	}
}
