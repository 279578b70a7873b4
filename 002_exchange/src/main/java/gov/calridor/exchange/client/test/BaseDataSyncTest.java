/*
 * Exercises the base-data sync client by hand. It loads the client configuration, overrides the
 * database user and copies credentials from ClientConfig into the manager. It then uploads base
 * data and prints table-version lookups. Finally it rewrites the static exchange address and app
 * code before an ExchangeHandle is created and queried.
 */
package gov.calridor.exchange.client.test;

import gov.calridor.exchange.client.BaseDataSyncManager;
import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.tools.common.ClientConfigTool;
import gov.calridor.exchange.tools.operation.ExchangeHandle;

public class BaseDataSyncTest {

	public static void main(String[] args) {
		// The setters below copy values from ClientConfig, so they must follow loadConfig or they
		// would pass values not yet read from the configuration.
		BaseDataSyncManager dsm = BaseDataSyncManager.getInstance("127.0.0.1", 9000);
		try {
			ClientConfigTool.loadConfig();
			// Set after loadConfig so the loaded user is replaced rather than restored.
			ClientConfig.DatabaseUser = "v60c";
			System.out.println(ClientConfig.DatabaseName+":"+ClientConfig.DatabasePassword+":"+ClientConfig.DatabaseIP+":"+ClientConfig.DatabaseUser);
			dsm.setAppCode(ClientConfig.AppCode);
			dsm.setPassword(ClientConfig.UserPassword);
			dsm.setSetYear(ClientConfig.SetYear);
			dsm.setUserCode(ClientConfig.UserName);
			dsm.uploadBaseData();
			// The six lookups differ only in the table list: empty, null, one name and two names,
			// each with and without a trailing semicolon.
			System.out.println(dsm.getTableVersion("", ClientConfig.AppCode));
			System.out.println(dsm.getTableVersion(null, ClientConfig.AppCode));
			System.out.println(dsm.getTableVersion("ELE_BOOK_SET;", ClientConfig.AppCode));
			System.out.println(dsm.getTableVersion("ELE_BOOK_SET", ClientConfig.AppCode));
			System.out.println(dsm.getTableVersion("ELE_BOOK_SET;SYS_MODULE_STATUS_BUTTON;", ClientConfig.AppCode));
			System.out.println(dsm.getTableVersion("ELE_BOOK_SET;SYS_MODULE_STATUS_BUTTON", ClientConfig.AppCode));
			
			//exchange manager test
			System.out.println(ClientConfig.ExchangeIP + ":" + ClientConfig.ExchangePort);
			ClientConfig.ExchangeIP = "127.0.0.1";
			ClientConfig.ExchangePort = 9001;
			ClientConfig.AppCode = "001";
			ExchangeHandle ef = new ExchangeHandle();
			try {
				// Caught here so findUpdateableTableInfo still runs even when this call fails.
				ef.findCommitableTableInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ef.findUpdateableTableInfo();
		} catch (ExchangeException e) {
			e.printStackTrace();
		}
		
	}

}
