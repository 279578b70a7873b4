/*
 * Fetches base-data records from a sync manager at a fixed host and port and writes each returned
 * string to its own XML file. main asks for one table, then hands every list element to makeXml.
 * makeXml names each file from the table name and the current time in milliseconds. Failures on
 * either side are printed, not thrown.
 */
package gov.calridor.exchange.activemq.test;

import gov.calridor.exchange.client.BaseDataSyncManager;
import gov.calridor.exchange.client.exception.ExchangeException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExchangeDataDo {
	private BaseDataSyncManager baseDataExchangeManager = null;

	private String ip = "localhost";

	private int port = 9009;

	public ExchangeDataDo() {
		baseDataExchangeManager = BaseDataSyncManager.getInstance(ip, port);
	}

	/**
	 * Returns null when the exchange call throws an ExchangeException, since the exception is only
	 * printed.
	 */
	public List getBaseDataList(String userCode, String password, int setYear,
			String tableName, String startVer) {
		List list = null;
		try {
			list = baseDataExchangeManager.getBaseDataList(userCode, password,
					setYear, tableName, startVer);
		} catch (ExchangeException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Writes getBaseDataStr plus a line break to a new file directly under the fixed root. datestr
	 * is formatted first so that a failure message can carry the time.
	 */
	public void makeXml(String tableName, String startVer, String getBaseDataStr) {
		String baseDataLocal = "c:\\";
		PrintWriter outl = null;
		FileWriter fwl = null;
		String message = "";
		String datestr = "";
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			datestr = df.format(new Date());
			startVer = startVer.replaceAll(" ", "_");
			// For table ELE_BANK and millis 12345, the path becomes c:\ELE_BANK12345.xml. The
			// false flag opens the file for overwrite rather than append, so two calls for one
			// table within the same millisecond write the same file.
			long dd = System.currentTimeMillis();
			// file name: <table name><current millis>.xml
			fwl = new FileWriter(new StringBuffer(String.valueOf(baseDataLocal))
					.append(tableName).append(dd).append(".xml").toString(),
					false);
			outl = new PrintWriter(fwl);
			outl.println(getBaseDataStr);
			outl.close();
			fwl.close();
		} catch (IOException e) {
			message = new StringBuffer(String.valueOf(datestr)).append("  ")
					.append("生成xml失败!").append(e).toString();
			e.printStackTrace();
			System.out.println(message);
		}

	}

	/**
	 * Each element is cast to String, so the list from the sync manager must hold strings.
	 */
	public static void main(String[] args) {
		ExchangeDataDo dataDo = new ExchangeDataDo();

		List resultList = dataDo.getBaseDataList("999999999", "1", 2009,
				"ELE_BANK", "-1");
		for (int i = 0; i < resultList.size(); i++) {
			String result = (String) resultList.get(i);
			dataDo.makeXml("ELE_BANK", "", result);
		}
	}

}
