/*
 * Configures log4j once, in the static initializer, from exchangeFilelog4j.properties on the
 * context class loader, and hands out the logger named uploadDownloadFileLogger.
 */
package gov.calridor.exchange.client.util;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ExchangeFileLogger {
	private static Logger logger = null;
	
	static{	 
		String propName = "exchangeFilelog4j.properties";
		Properties pros = new Properties();
		URL url = null;
		
		url = Thread.currentThread().getContextClassLoader().getResource(propName);
		
		// If the file is missing or unreadable, configure still runs with whatever properties were
		// loaded, possibly none.
		if(url!=null){
			try {
				pros.load(url.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		
		PropertyConfigurator.configure(pros);
		logger = Logger.getLogger("uploadDownloadFileLogger");
	}
	
	public static Logger getExchangeFileLogger() {
		return logger;
	}
}
