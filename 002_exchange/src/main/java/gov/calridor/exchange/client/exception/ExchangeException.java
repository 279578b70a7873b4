/*
 * Checked exception for the exchange client. An Exception argument picks the more specific
 * Exception overload, which keeps only its message; the cause is kept only through the (String,
 * Throwable) constructor.
 */
package gov.calridor.exchange.client.exception;

public class ExchangeException extends Exception {

	private static final long serialVersionUID = -7634310710901014633L;

	public ExchangeException() {
		super();
	}

	public ExchangeException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public ExchangeException(String message) {
		super(message);
	}

	public ExchangeException(Throwable throwable) {
		super(throwable);
	}

	public ExchangeException(Exception e) {
		super(e.getMessage());
	}
}
