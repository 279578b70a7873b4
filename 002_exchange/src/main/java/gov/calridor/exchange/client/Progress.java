/*
 * Plain IProgress holder whose values change only through its setters;
 * ProgressManager.beginProgress creates one for each thread that asks.
 */
package gov.calridor.exchange.client;

/**
 * 进度值跟踪类
 */
public class Progress implements IProgress {

	/**
	 * 当前正在传输的总数
	 */
	private long total = 1; 

	/**
	 * 当前完成值
	 */
	private long finished = 0;

	/**
	 * 当前处理的文件名
	 */
	private String objectName = "";

	/**
	 * 提示信息
	 */
	private String message = "";

	/**
	 * 默认构造函数
	 */
	public Progress() {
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
		return finished;
	}

	/**
	 * 存放已完成的传输值
	 */
	public synchronized void setFinished(long currentPos) {
		// Getters and setters for the numbers and name are synchronized, so a reader thread sees
		// values a worker wrote; message is not.
		this.finished = currentPos;
	}

	/**
	 * 得到整个的传输值
	 */
	public synchronized long getTotal() {
		// total starts at 1 and finished at 0, so finished divided by total gives 0 before any
		// setTotal instead of a division by zero.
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
}
