/*
 * Defines integer ids for the client's function groups and their states, plus a holder that pairs
 * one id with a display title. Ids 0 to 4 mark the five root groups: settings, file download, file
 * upload, base data sync and data exchange. The other ids mark settings entries, download and
 * upload states, and sync and exchange actions. The 28 constants use each value from 0 to 27 once,
 * but not in declaration order.
 */
package gov.calridor.exchange.tools.common;

/**
 * 功能名称
 *  包括:
 *   个人设置、
 *   文件管理 、
 *   基础数据升级、
 *   数据交换、管理
 *  四大功能模块
 */
public class Function {
	// *********************个人设置SettingsRoot***********************
	public static final int SettingsRoot = 0;
	/**
	 * 文件下载FileDownloadRoot
	 */
	public static final int FileDownloadRoot = 1;
	/**
	 * 文件上传
	 */
	public static final int FileUploadRoot = 2;
	/**
	 * 基础数据同步
	 */
	public static final int BaseDataSyncRoot = 3;
	
	/**
	 * 数据交换
	 */
	public static final int DataSyn = 4;

	/**
	 * Settings entries for base, exchange and sync parameters.
	 */
	public static final int SettingsBasePara = 5;
	public static final int SettingsExchangePara = 6;
	public static final int SettingsSyncPara = 7;

	// *******************文件下载FileDownload **************************************
	public static final int FileDownloadNever = 8;
	public static final int FileDownloadSuccess = 9;
	public static final int FileDownloading = 10;
	public static final int FileDownloadFailed = 11;
	public static final int FileConfirmedSuccess = 12;
	public static final int FileConfirmedFailed = 13;
	public static final int ClosedTransaction = 14;
	// *******************文件上传 **************************************
	public static final int FileUploadNever = 15;
	public static final int FileUploadSuccess = 16;
	/**
	 * Failed is 18 and closing is 17, so upload values do not rise in declaration order.
	 */
	public static final int FileUploadFailed = 18;
	public static final int FileClosing = 17;
	public static final int FileClosed = 19;

	// *******************基础数据 **************************************
	public static final int BaseDataSyncAll = 26;
	public static final int BaseDataSyncCommit = 20;
	public static final int BaseDataSyncUpdate = 21;
	/**
	 * Sync-all (26) and conflict (27) come after the exchange ids 24 and 25.
	 */
	public static final int BaseDataSyncConfict = 27;

	public static final int BaseDataFileCommit = 22;
	public static final int BaseDataFileUpdate = 23;

	// *******************数据交换 **************************************
	public static final int DataSynExc = 24;
	public static final int DataSynQuery = 25;
	private static final long serialVersionUID = 1L;
	private int id = 8;
	private String title = "";
	public Function(int id, String title) {
		this.id = id;
		this.title = title;
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns only the title, so anything that shows this object by its string form shows the
	 * title, not the id.
	 */
	public String toString(){
		return title;
	}
	

}
