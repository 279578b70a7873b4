/*
 * Shows and edits the exchange-center client settings: server IP and port, local application code,
 * business year, user name and password. showData copies the static ClientConfig fields into the
 * controls. Apply and Save validate the controls and write them back to ClientConfig, and Save
 * also persists them through ClientConfigTool.saveConfig. Restore reloads the stored config and
 * refreshes the controls using the function value last passed to showData. The controls are
 * created during construction, so showData may be called at any time after that.
 */
package gov.calridor.exchange.tools.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FComboBox;
import com.foundercy.pf.control.FIntegerField;
import com.foundercy.pf.control.FTextField;
import com.foundercy.pf.control.RowPreferedLayout;
import com.foundercy.pf.control.TableConstraints;

import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.tools.common.ClientConfigTool;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * 交换中心基本参数界面
 */
public class SetBaseParaPanel extends JPanel implements IShowData, ActionListener {
	private static final long serialVersionUID = -1785249673474633499L;
//----------------------------------- 组件成员 -----------------------------------------------
    /**
     * 工具条按钮
     */
    private FButton saveButton = null;
    private FButton restoreButton = null;
    private FButton applyButton = null;

    /**
     * 交换中心服务器的IP
     */
    private FTextField ipField = null;

    /**
     * 交换中心服务器的端口
     */
    private FIntegerField portField = null;

    /**
     * 本地程序代码
     */
    private FTextField appCodeField = null;

    /**
     * 当前业务年度
     */
    private FComboBox setYearField = null;

    /**
     * 用户名
     */
    private FTextField userField = null;

    /**
     * 密码
     */
    private JPasswordField passwordField = null;

    /**
     * 功能标识
     */
    private int function;

//----------------------------------- 公用方法 ------------------------------------------------
    /**
     * 构造函数
     */
    public SetBaseParaPanel() {
        // Only builds the controls and layout; they hold no configuration values until showData is
        // called.
        init();
    }

//----------------------------------- 初始化方法 -----------------------------------------------
    /**
     * 初始化界面
     */
    private void init() {
    	JPanel toolBarPanel = this.createToolBarPanel();
    	JPanel paraPanel = this.createParaPanel();
    	
    	// A single-column row layout, where the parameter panel takes 14 rows, the toolbar 2, and
    	// an empty filler panel 2 more below it.
    	this.setLayout(new RowPreferedLayout(1));
    	this.add(paraPanel, new TableConstraints(14, 1));
    	this.add(toolBarPanel, new TableConstraints(2, 1));
    	this.add(new JPanel(), new TableConstraints(2, 1));
    }
    
    /**
     * 创建工具条界面
     * @return JPanel
     */
    private JPanel createToolBarPanel() {
    	// Centres the buttons with a 20-pixel horizontal gap and no vertical gap.
    	JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
    	
    	this.saveButton = new FButton();
    	this.saveButton.setText("保存(S)");
    	this.saveButton.setMnemonic('S');
    	this.saveButton.setPreferredSize(new Dimension(70, 25));
    	// All three buttons share this panel as listener, and actionPerformed tells them apart by
    	// comparing the event source to each field.
    	this.saveButton.addActionListener(this);
    	
    	this.restoreButton = new FButton();
    	this.restoreButton.setText("恢复(R)");
    	this.restoreButton.setMnemonic('R');
    	this.restoreButton.setPreferredSize(new Dimension(70, 25));
    	this.restoreButton.addActionListener(this);
    	
    	this.applyButton = new FButton();
    	this.applyButton.setText("应用(A)");
    	this.applyButton.setMnemonic('A');
    	this.applyButton.setPreferredSize(new Dimension(70, 25));
    	this.applyButton.addActionListener(this);
    	
    	toolBarPanel.add(this.saveButton);
    	toolBarPanel.add(this.restoreButton);
    	toolBarPanel.add(this.applyButton);
    	
    	return toolBarPanel;
    }
    
    /**
     * 创建参数界面
     * @return JPanel
     */
    private JPanel createParaPanel() {
    	// Must run first, because the fields added below stay null until setControls creates them.
    	this.setControls();
    	
    	JPanel panel = new JPanel();
    	// Five columns, so each titled field spans four. The password box has no title of its own,
    	// so a separate label and the field take two columns each.
    	panel.setLayout(new RowPreferedLayout(5));
    	
    	panel.add(this.ipField, new TableConstraints(1, 4));
    	panel.add(this.portField, new TableConstraints(1, 4));
    	panel.add(this.appCodeField, new TableConstraints(1, 4));
    	panel.add(this.setYearField, new TableConstraints(1, 4));
    	panel.add(this.userField, new TableConstraints(1, 4));
    	panel.add(new JLabel(" 用户密码:"), new TableConstraints(1, 2));
    	panel.add(this.passwordField, new TableConstraints(1, 2));
    	panel.setBorder(BorderFactory.createTitledBorder("基本参数"));
    	
    	return panel;
    }
    
    /**
     * 设置控件
     */
    private void setControls() {
    	this.ipField = new FTextField();
    	this.ipField.setTitle(" 交换中心IP地址:");
    	
    	this.portField = new FIntegerField();
    	// The "#" pattern shows the port as plain digits with no grouping separators, so 8080
    	// displays as "8080" rather than "8,080".
    	DecimalFormat format = new DecimalFormat("#");
    	this.portField.setFormat(format);
    	this.portField.setTitle(" 交换中心端口号:");
    	
    	this.appCodeField = new FTextField();
    	this.appCodeField.setTitle(" 本地应用程序编码:");
    	
    	this.setYearField = new FComboBox();
    	this.setYearField.setTitle(" 当前业务年度:");
    	
    	this.userField = new FTextField();
    	this.userField.setTitle(" 用户名:");
    	
    	this.passwordField = new JPasswordField();
    	
    	String refModel = "";
    	Calendar cal = Calendar.getInstance();
    	int year = cal.get(Calendar.YEAR);
    	
    	// 年度下拉项：明年起往前共11年，格式为 "值#显示+值#显示..."
    	for (int i = (year + 1); i > (year - 10); i--) {
    		refModel += i + "#" + i + "+";
    	}
    	
    	// Drops the trailing "+" left by the last loop pass.
    	refModel = refModel.substring(0, refModel.length() - 1);
    	this.setYearField.setRefModel(refModel);
    	// Defaults the selection to the current year; showData later replaces it with
    	// ClientConfig.SetYear.
    	this.setYearField.setValue("" + year);
    }
    
    /**
     * 处理工具条按钮事件
     */
    public void actionPerformed(ActionEvent e) {
    	if (e.getSource() == this.applyButton) {
    		// Only success is reported here, since applyConfig shows its own validation dialog
    		// when it fails.
    		if (this.applyConfig()) {
    			JOptionPane.showMessageDialog(this, "应用成功！");    			
    		}
    	} else if (e.getSource() == this.saveButton) {
    		// Because of short-circuiting, saveConfig runs only after applyConfig succeeds. On a
    		// validation failure the user sees the validation dialog and then "保存失败！".
    		if (this.applyConfig() && ClientConfigTool.saveConfig()) {
    			JOptionPane.showMessageDialog(this, "保存成功！");
    		} else {
    			JOptionPane.showMessageDialog(this, "保存失败！");
    		}
    	} else if (e.getSource() == this.restoreButton) {
    		// Reloads the stored settings, then refreshes with the function value last given to
    		// showData, which is 0 if showData was never called.
    		ClientConfigTool.loadConfig();
    		this.showData(this.function);
    	}
    }
    
    /**
     * 应用参数
     * @return boolean
     */
    private boolean applyConfig() {
        String ip = (String)this.ipField.getValue();
        Number port = (Number)this.portField.getValue();
        String appCode = (String)this.appCodeField.getValue();
        String userName = (String)this.userField.getValue();
        char[] pwd = this.passwordField.getPassword();
        String setYear = (String)this.setYearField.getValue();

        // Messages are accumulated so every empty required field is reported in a single dialog.
        String msg = "";
        if (ip == null || ip.trim().equals("")) {
        	msg += "交换中心的IP地址不能为空\n";
        }

        if (port == null) {
        	msg += "交换中心的端口不能为空\n";
        }

        if (appCode == null || appCode.trim().equals("")) {
        	msg += "本地应用程序编码不能为空\n";
        }

        if (userName == null || userName.trim().equals("")) {
        	msg += "用户名不能为空\n";
        }

        // An empty password is accepted; a null result is replaced with an empty array.
        if (pwd == null) {
        	pwd = new char[0];
        }

        if (!msg.equals("")) {
            JOptionPane.showMessageDialog(this, msg);
            return false;
        }

        // ClientConfig is written only after every check has passed, so a failed apply leaves the
        // current settings unchanged.
        ClientConfig.ExchangeIP = ip;
        ClientConfig.ExchangePort = port.intValue();
        ClientConfig.AppCode = appCode;
        ClientConfig.UserName = userName;
        ClientConfig.UserPassword = new String(pwd);
        ClientConfig.SetYear = Integer.parseInt(setYear);
        // Runs after the assignments above, so it receives the newly applied user name,
        // application code and year.
        ClientConfigTool.loadUserType(
                ClientConfig.UserName, ClientConfig.AppCode, ClientConfig.SetYear);
        
        return true;
    }

//----------------------------------- 外部调用方法 -----------------------------------------------
    /**
     * 用当前配置刷新界面
     */
    public void showData(int function) {
        // Kept so that the Restore button can call showData again with the same value.
        this.function = function;

        this.ipField.setValue(ClientConfig.ExchangeIP);
        // The int port is boxed so the integer field can display it.
        this.portField.setValue(new Integer(ClientConfig.ExchangePort));
        this.appCodeField.setValue(ClientConfig.AppCode);
        this.setYearField.setValue("" + ClientConfig.SetYear);
        this.userField.setValue(ClientConfig.UserName);
        this.passwordField.setText(ClientConfig.UserPassword);

    }
}
