/*
 * Declares the client-side operations against the exchange service: login, upload, downloads,
 * completion, task and status listings, password change, and transaction confirm and close. Every
 * method takes its whole input as one IExchangeConfig, so callers set the needed keys before
 * calling.
 */
package gov.calridor.exchange.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface IExchange {
	// 登陆验证
	public abstract String connect(IExchangeConfig exchangeconfig);

	// 上传文件
	public abstract String uploadFile(IExchangeConfig exchangeconfig);

	// 下载文件
	public abstract String downloadFiles(IExchangeConfig exchangeconfig,
			boolean isCrypted);

	// 完成业务
	public abstract String complete(IExchangeConfig exchangeconfig);

	// 查询是否有新任务
	public abstract List getDownloadFileList(IExchangeConfig exchangeconfig)
			throws Exception;

	public abstract List getDownloadedFileList(IExchangeConfig exchangeconfig)
			throws Exception;

	// 下载文件
	public abstract String downloadFile(IExchangeConfig exchangeconfig,
			boolean isCrypted);

	public abstract InputStream getDisplayFileStream(
			IExchangeConfig exchangeconfig);

	public abstract List getDownloadTaskCount(IExchangeConfig exchangeconfig)
			throws Exception;

	/**
	 * The download variants differ in what they hand back: downloadFile a String, this one an
	 * InputStream, downloadFileReturnStream an OutputStream; each takes the same isCrypted flag.
	 */
	public abstract InputStream downloadFileReturnInputStream(
			IExchangeConfig exchangeconfig, boolean isCrypted);

	public abstract OutputStream downloadFileReturnStream(
			IExchangeConfig exchangeconfig, boolean isCrypted);

	/**
	 * Reports its outcome as a boolean and may also throw.
	 */
	public abstract boolean updatePassword(IExchangeConfig exchangeconfig)
			throws Exception;

	public abstract void confirmTransaction(IExchangeConfig exchangeconfig)
			throws Exception;

	public abstract List findBusinessStatus(IExchangeConfig exchangeconfig)
			throws Exception;

	public abstract List findBusinessStatusByReceiver(
			IExchangeConfig exchangeconfig) throws Exception;

	public abstract void closeTransaction(IExchangeConfig exchangeconfig)
			throws Exception;
	
	public abstract List findBusinessStatu(IExchangeConfig exchangeconfig)
			throws Exception;
}
