/*
 * Holds exchange settings as static strings: thread pool sizes and timings, per-batch file counts
 * and storage paths. The static block first assigns built-in defaults. When the sys.paraManBO
 * server bean is available, it then overwrites most settings with values from the parameter
 * manager, passing each current default as the second argument. Callers must parse the numeric
 * settings themselves.
 */
package gov.calridor.exchange.server;

import com.foundercy.pf.util.paramanage.IParaManage;
import com.foundercy.pf.util.sessionmanager.SessionUtil;

import java.util.ArrayList;
import java.util.List;

public class ExchangePara {
	public static String MaxPool;		//最大线程数
	public static String MinPool;		//最小线程数，预设的线程数
	public static String KeepAliveTime;		//允许线程在任务完成后仍保持存活状态,线程数超出最小线程数时生效
	public static String StartCreate;		//线程的出生率，即启动时按这个频率启动线程
	public static String ThreadIntervalTime;		//线程间隔检测时间
	public static String RedownInterval;		//重传间隔
	public static String FileSum;		//下移数据一次处理文件总数
	public static String UploadFileSum;		//上报数据一次处理文件总数
	public static String UpgradeFilePosition;		//上传升级文件存放位置
	public static String BaseDataUploadPosition;		//基础数据包上报上传文件位置
	public static String BaseDataDownloadPosition;		//基础数据包下移下载文件位置
	
	/**
	 * Starts empty; nothing in this class adds to it.
	 */
	public static List yearList = new ArrayList();

	
	static{
		//预设值配置
		MaxPool = "50";			//最大线程数
		MinPool = "4";			//最小线程数
		KeepAliveTime = "5";	//允许线程在任务完成后仍保持存活状态,线程数超出最小线程数时生效
		StartCreate = "6";		//线程的出生率，即启动时按这个频率启动线程
		ThreadIntervalTime = "15";	//线程间隔检测时间
		RedownInterval = "1500";	//重传间隔
		FileSum = "15";		//下移数据一次处理文件总数
		UploadFileSum = "50";		//上报数据一次处理文件总数
		UpgradeFilePosition = "data/exchangecenter";	//上传升级文件存放位置
		BaseDataUploadPosition = "basedata/upload/";	//基础数据包上报上传文件位置
		// The three base-data and upgrade path defaults end with or without a slash as written;
		// only UpgradeFilePosition among them is looked up in the parameter manager below.
		BaseDataDownloadPosition = "basedata/download/";	//基础数据包下移下载文件位置
		//从参数管理中读取相关参数
		IParaManage pm = (IParaManage)SessionUtil.getServerBean("sys.paraManBO");
		// Without the parameter manager bean, the defaults above stay in effect.
		if(pm != null){
			MaxPool = pm.getPara("MaxPool",MaxPool);
			MinPool = pm.getPara("MinPool",MinPool);
			KeepAliveTime = pm.getPara("KeepAliveTime",KeepAliveTime);
			StartCreate = pm.getPara("StartCreate",StartCreate);
			ThreadIntervalTime = pm.getPara("ThreadIntervalTime",ThreadIntervalTime);
			RedownInterval = pm.getPara("RedownInterval",RedownInterval);
			FileSum = pm.getPara("FileSum",FileSum);
			UploadFileSum = pm.getPara("UploadFileSum",UploadFileSum);
			UpgradeFilePosition = pm.getPara("UpgradeFilePosition",UpgradeFilePosition);
		}
	}
}
