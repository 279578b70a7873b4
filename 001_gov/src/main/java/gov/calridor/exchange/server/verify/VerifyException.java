/*
 * Unchecked exception for failed data verification, so callers need not declare it; a cause can be
 * attached.
 */
package gov.calridor.exchange.server.verify;

/**
 * 数据校验失败时抛出的异常
 */
public class VerifyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public VerifyException(String message) {
		super(message);
	}

	public VerifyException(String message, Throwable cause) {
		super(message, cause);
	}
}
