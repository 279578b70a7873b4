/*
 * Callback handler that prints the business id, status, remark and file name it is given and
 * returns true on every call.
 */
package gov.calridor.exchange.example;

import gov.calridor.exchange.client.CallBackInfo;
import gov.calridor.exchange.client.ITransactionCallBack;

/**
 * 调用方的回调类示例：上传文件头 callBackClassName 写此类名，交易成功(2)或失败(3)后回调线程调用它。
 */
public class PrintCallBack implements ITransactionCallBack {
	public boolean handle(CallBackInfo callbackInfo) {
		System.out.println("回调：业务 " + callbackInfo.getBussinessId() + " 状态 " + callbackInfo.getBusinessStatus()
				+ " 备注 " + callbackInfo.getBusinessRemark() + " 文件 " + callbackInfo.getFileName());
		return true;
	}
}
