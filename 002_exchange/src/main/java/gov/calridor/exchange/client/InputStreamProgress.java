/*
 * Progress tracker that reads its finished count off an input stream instead of being told it.
 * Attaching a stream sets total to the bytes then available, and every getFinished call recomputes
 * finished as total minus what is still available.
 */
package gov.calridor.exchange.client;

import java.io.IOException;
import java.io.InputStream;

/**
 * 进度值跟踪类
 */
public class InputStreamProgress implements IProgress {

	/**
	 * 当前正在传输的总数
	 */
	private long total = 1; 

	/**
	 * 被跟踪的输入流
	 */
	private InputStream inputStream = null;

	/**
	 * 当前处理的文件名
	 */
	private String objectName = "";

	/**
	 * 提示信息
	 */
	private String message = "";

	/**
	 * finished 当前完成值
	 */
	private long finished;

	/**
	 * 默认构造函数
	 */
	public InputStreamProgress() {
	}
	
	public InputStreamProgress(InputStream input) {
		setInputStream(input);
	}
	/**
	 * 返回文件名
	 */
	public synchronized String getObjectName() {
		return objectName;
	}

	/**
	 * 存放文件名
	 */
	public synchronized void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * 得到已完成的传输值
	 */
	public synchronized long getFinished() {
		
		try {
			if (inputStream != null) {
				// E.g. 1000 bytes available when attached and 250 left now give 750; with no
				// stream, the last setFinished value is returned.
				finished = total - inputStream.available();
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}

		return finished;
	}
	

	/**
	 * 存放已完成的传输值
	 */
	public synchronized void setFinished(long currentPos) {
		this.finished = currentPos;
	}

	/**
	 * 得到整个的传输值
	 */
	public synchronized long getTotal() {
		return total;
	}

	/**
	 * 存放整个的传输值
	 */
	public synchronized void setTotal(long totalSize) {
		this.total = totalSize;
	}

	/**
	 * 返回提示信息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 存放提示信息
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return Returns the inputStream.
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * @param inputStream
	 *            The inputStream to set.
	 */
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
		try {
			if (this.inputStream != null) {
				// available() counts bytes readable without blocking, so total matches the full
				// length only for streams that report it, such as in-memory ones; total stays 1
				// until a stream is set.
				this.total = inputStream.available();
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
