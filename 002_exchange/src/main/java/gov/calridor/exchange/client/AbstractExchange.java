/*
 * Declares the abstract base for exchange clients, which is Serializable and Cloneable and
 * implements IExchange. Every step is left abstract: setting a JDBC connection and mode,
 * connecting, downloading, uploading and completing, each taking an IExchangeConfig.
 */
package gov.calridor.exchange.client;

import java.io.Serializable;
import java.sql.Connection;

/**
 * ExchangeClient的父类接口
 * 
 * 
 */
public abstract class AbstractExchange implements IExchange, Serializable,
		Cloneable {

	public abstract void setConnection(Connection con);

	public abstract void setExchangeMode(String mode);

	public abstract String connect(IExchangeConfig config);
	
	public abstract String downloadFiles(IExchangeConfig config, boolean backUp);

	public abstract IExchangeConfig getExchangeConfig(String destination);

	public abstract IExchangeConfig getExchangeConfig();
	
	public abstract String getExchangeURL(IExchangeConfig config);
	
	public abstract String uploadFile(IExchangeConfig config);
	
	public abstract String complete(IExchangeConfig config);
}
