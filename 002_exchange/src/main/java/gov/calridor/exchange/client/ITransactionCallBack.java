/*
 * Hook that takes a CallBackInfo and answers with a boolean.
 */
package gov.calridor.exchange.client;

public interface ITransactionCallBack {
	
	public boolean handle(CallBackInfo callbackInfo);
	
}
