package gov.calridor.exchange.exception;

/**
 * 基础数据共享交换异常类。
 */
public class BaseDataExchangeException extends Exception {

	/**
	 * 序列UID
	 */
	private static final long serialVersionUID = 397317457620508784L;

	/**
	 * 基础数据共享交换异常构造
	 */
	public BaseDataExchangeException() {
		// Has no message or cause, so getMessage() returns null.
		super();
	}

	/**
	 * 基础数据共享交换异常构造
	 * 
	 * @param message
	 *            String 异常信息
	 * @param cause
	 *            Throwable 导致异常的实例
	 */
	public BaseDataExchangeException(String message, Throwable cause) {
		// Keeps the cause so the underlying failure stays in the stack trace.
		super(message, cause);
	}

	/**
	 * 基础数据共享交换异常构造
	 * 
	 * @param message
	 *            String
	 */
	public BaseDataExchangeException(String message) {
		super(message);
	}

	/**
	 * 基础数据共享交换异常构造
	 * 
	 * @param cause
	 *            Throwable
	 */
	public BaseDataExchangeException(Throwable cause) {
		// With only a cause, the message is the cause's toString().
		super(cause);
	}

}
