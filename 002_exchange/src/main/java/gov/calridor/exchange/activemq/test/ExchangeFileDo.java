/*
 * Moves files through a data exchange manager on a local broker port. uploadFile sends every entry
 * of one directory. downloadFile asks for the list of downloadable files and fetches each listed
 * entry. The result of every transfer is printed as it returns, and main runs only the download.
 */
package gov.calridor.exchange.activemq.test;

import gov.calridor.exchange.client.DataExchangeManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ExchangeFileDo {
	private DataExchangeManager exc = null;

	
	public ExchangeFileDo() {
		exc = new DataExchangeManager("localhost", 61616);
	}

	/**
	 * Uploads every file in the given directory.
	 * 
	 * @param userName
	 * @param password
	 * @param filePath
	 */
	public void uploadFile(String userName, String password, String filePath) {

		// filePath must name an existing directory and end with a separator, because each name is
		// appended to it directly: c:\in\ plus a.xml gives c:\in\a.xml.
		File f1 = new File(filePath);
		String[] fileNames = f1.list();
		String result = "";
		for (int i = 0; i < fileNames.length; i++) {
			result = exc.uploadFile(userName, password, new StringBuffer(String
					.valueOf(filePath)).append(fileNames[i]).toString(), null,
					false, 2009);
			System.out.println(new StringBuffer("上传文件").append(fileNames[i])
					.append("结果").append(result).toString());
		}
	}

	public void downloadFile(String userName, String password,
			String destinationPath, String remoteFileName, int setYear,
			String appCode, boolean isCrypted) {

		List fileList = null;
		try {
			// If listing fails, the exception is printed, fileList stays null and the loop below
			// runs zero times.
			fileList = exc.getDownloadFileList(userName, password, setYear,
					appCode, 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		for (int i = 0; (fileList != null) && (i < fileList.size()); i++) {
			HashMap listMap = (HashMap) fileList.get(i);
			// Each entry's data_url value becomes the remote name for that download, replacing the
			// argument.
			remoteFileName = (String) listMap.get("data_url");
			String result = exc.downloadFile(userName, password,
					destinationPath, remoteFileName, setYear, appCode,
					isCrypted);
			System.out.println(new StringBuffer("下载文件")
					.append(remoteFileName).append("结果：").append(result)
					.toString());
		}
	}

	public static void main(String[] args) {
		ExchangeFileDo file = new ExchangeFileDo();
		// 下载附件
		file.downloadFile("888002", "1", "c:\\",
				"test_1.xml", 2009, "601",
				false);
	}
}
