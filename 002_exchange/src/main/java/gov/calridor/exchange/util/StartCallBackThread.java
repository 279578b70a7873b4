/*
 * Polls the exchange center on a fixed interval for business records whose status is 2 or 3. For
 * each record it loads the callback class the record names, passes the record's fields to that
 * class's handle method, then closes the transaction. run calls callBackHandle and then sleeps,
 * with no end condition. A new DataExchangeManager is built on every poll from the current IP and
 * port fields. The setters for user name, password and app code also copy their value into static
 * ClientConfig fields shared by the client.
 */
package gov.calridor.exchange.util;

import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.client.CallBackInfo;
import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.client.ITransactionCallBack;
import gov.calridor.exchange.client.bs.ClientConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: CallBackThread
 * </p>
 * <p>
 * Description: 定时调用异步回调类
 * </p>
 */
public class StartCallBackThread extends Thread {
	// 设置年度
	int setYear = 2007;

	// 交换中心IP
	String exchangeIP = "192.168.0.24";

	// 交换中心端口
	int exchangePort = 7009;

	// 操作员代码
	String userName = "000";

	// 操作员密码
	String UserPassword = "1";

	// 系统
	String sysApp = "001";

	// 线程休息暂停时间，默认为60秒
	long threadTime = 60;

	/**
	 * An interrupt during the sleep is only printed, and the next poll starts at once.
	 */
	public void run() {
		while (true) {
			callBackHandle();
			try {
				// threadTime is in seconds, so the default 60 gives 60 * 1000 = 60000 ms between
				// the end of one poll and the start of the next.
				Thread.sleep(this.threadTime * 1000); // 60000=1分钟
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void callBackHandle() {
		// 交换中心接口api对象
		DataExchangeManager dem = new DataExchangeManager(exchangeIP,
				exchangePort);

		// A failure in the status query, or in parsing a record's set_year, ends this whole poll;
		// the next poll runs after the usual sleep.
		try {
			List list = new ArrayList();
			// 查询业务状态为2、3的业务信息
			list = dem.findBusinessStatus(userName, UserPassword, this.setYear,
					"2,3");
			int listSize = 0;
			// A null result is treated as zero records.
			if ((list != null)) {
				listSize = list.size();
			}

			for (int i = 0; i < listSize; i++) {
				// 取出业务信息对象
				XMLData xmlData = (XMLData) list.get(i);
				// Each field keeps its empty default, or 0 for the year, when the record lacks
				// that key.
				String fileName = "";
				String bussinessId = "";
				// This local shadows the setYear field and carries the record's own year into the
				// callback and closeTransaction.
				int setYear = 0;
				String dataType = "";
				String businessStatus = "";
				String businessRemark = "";
				String className = "";

				if (xmlData.get("data_url") != null) {
					fileName = xmlData.get("data_url").toString();
				}

				if (xmlData.get("business_id") != null) {
					bussinessId = xmlData.get("business_id").toString();
				}

				if (xmlData.get("set_year") != null) {
					setYear = Integer.parseInt(xmlData.get("set_year")
							.toString().trim());
				}

				if (xmlData.get("data_type_code") != null) {
					dataType = xmlData.get("data_type_code").toString().trim();
				}

				if (xmlData.get("business_status") != null) {
					businessStatus = xmlData.get("business_status").toString();
				}

				if (xmlData.get("business_remark") != null) {
					businessRemark = xmlData.get("business_remark").toString();

				}

				if (xmlData.get("class_name") != null) {
					if (!xmlData.get("class_name").equals(""))
						className = xmlData.get("class_name").toString().trim();
				}

				Class cl = null;

				try {
					// Passing false loads the class without running its static initializers until
					// newInstance is called.
					cl = Class.forName(className, false,
							StartCallBackThread.class.getClassLoader());
				} catch (ClassNotFoundException e) {
					System.out.println("交换中心没有发现反馈类！");
				}

				// Rejecting classes that don't implement the interface means the cast below cannot
				// fail.
				if (cl != null && !ITransactionCallBack.class.isAssignableFrom(cl)) {
					System.out.println("反馈类未实现ITransactionCallBack接口：" + className);
					cl = null;
				}

				// closeTransaction runs whether or not a usable callback class was found. Only an
				// exception from newInstance, handle or closeTransaction leaves the transaction
				// open for the next poll.
				try {
					if (cl != null) {
						ITransactionCallBack callBack = (ITransactionCallBack) cl
								.newInstance();

						CallBackInfo callBackInfo = new CallBackInfo(fileName,
								bussinessId, setYear, dataType, businessStatus,
								businessRemark, className);
						callBack.handle(callBackInfo);
					}
					// 进行完异步回调后，使客户端关闭本次交易
					dem.closeTransaction(getUserName(), getUserPassword(),
							bussinessId, dataType, setYear);
				} catch (Exception e) {
					// 本条回调失败时不关闭交易（下次轮询再回调），接着处理后面的业务
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 测试线程类
	public static void main(String[] args) {
		// Starts polling with the default field values.
		StartCallBackThread xmlParser = new StartCallBackThread();
		xmlParser.start();
	}

	public int getSetYear() {
		return setYear;
	}

	public void setSetYear(int setYear) {
		this.setYear = setYear;
	}

	public String getExchangeIP() {
		return exchangeIP;
	}

	public void setExchangeIP(String exchangeIP) {
		this.exchangeIP = exchangeIP;
	}

	public int getExchangePort() {
		return exchangePort;
	}

	public void setExchangePort(int exchangePort) {
		this.exchangePort = exchangePort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		// Also sets the shared static config, so client code reading ClientConfig sees the new
		// user.
		ClientConfig.UserName = userName;
	}

	public String getUserPassword() {
		return UserPassword;
	}

	public void setUserPassword(String userPassword) {
		UserPassword = userPassword;
		ClientConfig.UserPassword = userPassword;
	}

	public String getSysApp() {
		return sysApp;
	}

	public void setSysApp(String sysApp) {
		this.sysApp = sysApp;
		ClientConfig.AppCode = sysApp;
	}

	public long getThreadTime() {
		return threadTime;
	}

	public void setThreadTime(long threadTime) {
		// The new value takes effect from the next sleep.
		this.threadTime = threadTime;
	}

}
