/*
 * Carries the routing details of one data upload on top of the inherited RouteInfo fields: data
 * type and its English code, editor, receiving application and user, exchange type, a remark and a
 * callback class name. Instances are filled either by one of the constructors or by setters, and
 * they serialize with the default field-by-field mechanism.
 */
package gov.calridor.exchange.server.bs;

import gov.calridor.exchange.server.base.RouteInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p>Title:datarouteinfo </p>
 */
public class DataRouteInfo extends RouteInfo implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable by builds whose class has compatible
	 * fields; changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7227420142619859097L;
	// 数据类型
    private String dataType;

    // 数据类型英文编码
    private String data_en_code;

    // 数据制作人
    private String editorCode;

    // 接收方应用系统编码
    private String receivedApp;

    // 接收人
    private String receiver;

    // 交换类型
    private String exchange_type;

    //数据说明
    private String excRemark;


    public String getExcRemark() {
		return excRemark;
	}

	public void setExcRemark(String excRemark) {
		this.excRemark = excRemark;
	}

	/**
	 * Set only through its setter; neither argument constructor fills it, so it stays null unless
	 * a caller sets it.
	 */
	private String callBackClassName;	// 上传时客户端给出的回调类名

	public String getCallBackClassName() {
		return callBackClassName;
	}

	public void setCallBackClassName(String callBackClassName) {
		this.callBackClassName = callBackClassName;
	}

	/**
	 * Leaves every field of this class null, including the remark, so callers must use the
	 * setters; receiver app, receiver and exchange type have no setters and stay null here.
	 */
	public DataRouteInfo() {
    }

    /**
     *
     * @param taskName String
     * @param sendAppCode String
     * @param sendUserCode String
     * @param sendPassword String
     * @param dataType String
     * @param data_en_code String
     * @param setyear int
     * @param editorCode String
     * @param receivedApp String
     * @param receiver String
     * @param exchange_type String
     */
    public DataRouteInfo(String taskName, String sendAppCode,
                         String sendUserCode, String sendPassword,
                         String dataType, String data_en_code, int setyear,
                         String editorCode, String receivedApp,
                         String receiver, String exchange_type)
    {
    	// taskName, the send codes, the password and setyear are inherited from RouteInfo and are
    	// assigned directly here.
    	this.taskName = taskName;
        this.sendAppCode = sendAppCode;
        this.sendUserCode = sendUserCode;
        this.sendPassword = sendPassword;
        this.dataType = dataType;
        this.data_en_code = data_en_code;
        this.setyear = setyear;
        this.editorCode = editorCode;
        this.receivedApp = receivedApp;
        this.receiver = receiver;
        this.exchange_type = exchange_type;
        // Defaults the remark to an empty string rather than null, unlike the no-argument
        // constructor.
        excRemark = "";
    }

    public DataRouteInfo(String taskName, String sendAppCode,
            String sendUserCode, String sendPassword,
            String dataType, String data_en_code, int setyear,
            String editorCode, String receivedApp,
            String receiver, String exchange_type, String excRemark)
	{
		this.taskName = taskName;
		this.sendAppCode = sendAppCode;
		this.sendUserCode = sendUserCode;
		this.sendPassword = sendPassword;
		this.dataType = dataType;
		this.data_en_code = data_en_code;
		this.setyear = setyear;
		this.editorCode = editorCode;
		this.receivedApp = receivedApp;
		this.receiver = receiver;
		this.exchange_type = exchange_type;
		this.excRemark = excRemark;
	}

    /**
     * Returns the receivedApp field; together with getReceiver and getExchangeType these values
     * can only be set at construction, since no setter writes them.
     */
    public String getReceiverApp() {
        return receivedApp;
    }
    public String getReceiver() {
        return receiver;
    }
    public String getExchangeType(){
        return exchange_type;
    }
    public String getDataType() {
        return dataType;
    }
    public String getData_en_code() {
        return data_en_code;
    }
    public String getEditorCode() {
        return editorCode;
    }
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
    public void setData_en_code(String data_en_code) {
        this.data_en_code = data_en_code;
    }
    public void setEditorCode(String editorCode) {
        this.editorCode = editorCode;
    }

    /**
     * Both hooks only delegate to the default mechanism, so behaviour matches having no custom
     * hooks at all.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Normal deserialization
        ois.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Normal serialization
        oos.defaultWriteObject();
    }
}
