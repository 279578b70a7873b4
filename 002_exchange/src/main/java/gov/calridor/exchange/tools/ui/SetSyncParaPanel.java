/*
 * Edits the local database connection settings and the auto-commit and auto-update sync options,
 * which live in static fields of ClientConfig. showData copies ClientConfig into the controls, and
 * applyConfig validates the controls, writes them back and rebuilds the connection pool through
 * PoolManager. Save also persists through ClientConfigTool, while restore reloads through it and
 * redisplays. The test button builds a temporary ConnectionPool from the current field values and
 * leaves ClientConfig untouched. Every control is created during construction, so showData and the
 * handlers rely on init having run.
 */
package gov.calridor.exchange.tools.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FComboBox;
import com.foundercy.pf.control.FIntegerField;
import com.foundercy.pf.control.FTextField;
import com.foundercy.pf.control.RowPreferedLayout;
import com.foundercy.pf.control.TableConstraints;

import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.client.bs.PoolManager;
import gov.calridor.exchange.client.database.pool.ConnectionPool;
import gov.calridor.exchange.client.database.pool.PoolProperty;
import gov.calridor.exchange.tools.common.ClientConfigTool;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * 基础数据同步相关参数设置界面
 * 
 */
public class SetSyncParaPanel extends JPanel implements IShowData, ActionListener {

	private static final long serialVersionUID = -1785249673474633499L;

	/** 保存按钮 */
	private FButton saveButton = null;

	/** 恢复按钮 */
	private FButton restoreButton = null;

	/** 应用按钮 */
	private FButton applyButton = null;

	/** 测试按钮 */
	private FButton testButton = null;

	/** 是否自动提交本地新版本选框 */
	private JCheckBox autoCommitField = null;

	/** 是否自动更新远程新版本选框 */
	private JCheckBox autoUpdateField = null;

	/** 自动更新时间间隔输入框 */
	private FIntegerField autoUpdateIntevalField = null;

	/** 自动提交时间间隔输入框 */
	private FIntegerField autoCommitIntevalField = null;

	/** 数据库IP地址 */
	private FTextField dbIPField = null;

	/** 数据库端口 */
	private FIntegerField dbPortField = null;

	/** 数据库名称 */
	private FTextField dbNameField = null;

	/** 数据库类型 */
	private FComboBox dbTypetField = null;

	/** 数据库用户名 */
	private FTextField dbUserField = null;

	/** 数据库用户密码 */
	private JPasswordField dbPasswordField = null;
	
	/*
	 * 操作面板的类型
	 */
	private int function;

	/**
	 * 构造函数,初始化界面
	 */
	public SetSyncParaPanel() {
		super();
		// init creates every control, so the control fields stay null until it returns, and
		// showData must not be called before then.
		init();
	}

	private void init() {

		JPanel toolBarPanel = createToolBarPanel();
		JPanel baseDataSyncConfPanel = createBaseDataSyncConfPanel();
		setLayout(new RowPreferedLayout(1));
		// The order of the add calls sets the order of the blocks: settings first, then the
		// buttons, then an empty JPanel that only takes up space.
		add(baseDataSyncConfPanel, new TableConstraints(14, 1));
		add(toolBarPanel,  new TableConstraints(2, 1));
		add(new JPanel(),  new TableConstraints(2, 1));
	}

	/**
	 * 生成保存，恢复等按钮面板
	 */
	private JPanel createToolBarPanel() {

		JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));

		// All four buttons share this panel as their listener, and actionPerformed tells them
		// apart by comparing object identity with these fields.
		saveButton = new FButton();
		saveButton.setText("保存(S)");
		saveButton.setMnemonic('S');
		saveButton.setPreferredSize(new Dimension(70, 25));
		saveButton.addActionListener(this);

		restoreButton = new FButton();
		restoreButton.setText("恢复(R)");
		restoreButton.setMnemonic('R');
		restoreButton.setPreferredSize(new Dimension(70, 25));
		restoreButton.addActionListener(this);

		applyButton = new FButton();
		applyButton.setText("应用(A)");
		applyButton.setMnemonic('A');
		applyButton.setPreferredSize(new Dimension(70, 25));
		applyButton.addActionListener(this);
		
		testButton = new FButton();
		testButton.setText("测试(T)");
		testButton.setMnemonic('T');
		testButton.setPreferredSize(new Dimension(70, 25));
		testButton.addActionListener(this);
		

		toolBarPanel.add(saveButton);
		toolBarPanel.add(restoreButton);
		toolBarPanel.add(applyButton);
		toolBarPanel.add(testButton);
		return toolBarPanel;
	}

	/**
	 * 生成基础数据同步配置Panel
	 */
	private JPanel createBaseDataSyncConfPanel() {
		JPanel panel = new JPanel(new RowPreferedLayout(5));
		panel.setLayout(new RowPreferedLayout(5));
		// This must come before the add calls below, because setControls is what creates the field
		// objects being added.
		setControls();
		panel.add(dbIPField, new TableConstraints(1, 4));
		panel.add(dbPortField, new TableConstraints(1, 4));
		panel.add(dbNameField, new TableConstraints(1, 4));
		panel.add(dbTypetField, new TableConstraints(1, 4));
		panel.add(dbUserField, new TableConstraints(1, 4));
		// The JPasswordField has no title of its own, so a separate JLabel supplies its caption.
		panel.add(new JLabel(" 本地数据库密码:"), new TableConstraints(1, 2));
		panel.add(dbPasswordField, new TableConstraints(1, 2));
		panel.add(new JPanel(), new TableConstraints(1, 1));
		panel.add(autoCommitField, new TableConstraints(1, 2));
		panel.add(autoCommitIntevalField, new TableConstraints(1, 2));
		panel.add(new JPanel(), new TableConstraints(1, 1));
		panel.add(autoUpdateField, new TableConstraints(1, 2));
		panel.add(autoUpdateIntevalField, new TableConstraints(1, 2));
		panel.setBorder(BorderFactory.createTitledBorder("基础数据同步参数"));
		return panel;
	}

	/**
	 * 设置各控件
	 */
	private void setControls() {

		// 本地数据库IP输入框设置
		dbIPField = new FTextField();
		dbIPField.setTitle(" 本地数据库IP地址:");

		// 端口输入框设置
		dbPortField = new FIntegerField();
		dbPortField.setTitle(" 本地数据库端口:");

		// 数据库名设置
		dbNameField = new FTextField();
		dbNameField.setTitle(" 本地数据库名称:");

		// 数据库类型设置
		dbTypetField = new FComboBox();
		dbTypetField.setTitle(" 本地数据库类型:");
		// The model lists the five type names, each written twice around '#' with '+' between
		// entries; the selected name is the type string that test and applyConfig read.
		dbTypetField.setRefModel("ORACLE#ORACLE+MSSQLSERVER#MSSQLSERVER+SYBASE#SYBASE+UDB#UDB+SYBASEODBC#SYBASEODBC");

		// 用户名设置
		dbUserField = new FTextField();
		dbUserField.setTitle(" 本地数据库用户名:");

		// 密码设置
		dbPasswordField = new JPasswordField();

		// 自动提交间隔设置
		autoCommitIntevalField = new FIntegerField();
		autoCommitIntevalField.setTitle("时间间隔(分钟):");
		autoCommitIntevalField.setTitleAdapting(true);

		// 自动更新间隔设置
		autoUpdateIntevalField = new FIntegerField();
		autoUpdateIntevalField.setTitle("时间间隔(分钟):");
		autoUpdateIntevalField.setTitleAdapting(true);

		// 自动提交是否设置
		autoCommitField = new JCheckBox();
		autoCommitField.setText(" 是否自动提交本地新版本");
		// The interval field can be edited only while its checkbox is ticked; this listener reacts
		// to user clicks only, so showData sets the same state itself.
		autoCommitField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (autoCommitField.isSelected()) {
					autoCommitIntevalField.setEditable(true);
				} else {
					autoCommitIntevalField.setEditable(false);
				}

			}
		});

		// 自动更新是否设置
		autoUpdateField = new JCheckBox();
		autoUpdateField.setText(" 是否自动更新远程新版本");
		autoUpdateField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (autoUpdateField.isSelected()) {
					autoUpdateIntevalField.setEditable(true);
				} else {
					autoUpdateIntevalField.setEditable(false);
				}

			}
		});
	}

	/*
	 * 动作响应
	 */
	public void actionPerformed(ActionEvent e) {
		// The == checks compare the event source with the stored button instances.
		if (e.getSource() == applyButton) {
			// On failure applyConfig already shows its own validation dialog, so only success is
			// reported here.
			if (applyConfig())
				JOptionPane.showMessageDialog(this, "应用成功！");
		} else if (e.getSource() == saveButton) {
			// Because of short-circuit evaluation, saveConfig runs only after validation passes,
			// and a validation failure is followed by this failure dialog too. If saveConfig
			// fails, the values have still been applied in memory.
			if (applyConfig() && ClientConfigTool.saveConfig()) {
				JOptionPane.showMessageDialog(this, "保存成功！");
			} else {
				JOptionPane.showMessageDialog(this, "保存失败，请检查！");
			}
		} else if (e.getSource() == restoreButton) {
			// After loadConfig, showData refreshes the controls from ClientConfig using the
			// function value kept from the last showData call.
			ClientConfigTool.loadConfig();
			showData(function);
		} else if (e.getSource() == testButton){
			test();
		}
	}
	
	private void test(){
		try{
			// test reads the controls without applyConfig's checks; for example, an empty port
			// makes intValue throw, and the catch below reports that as a failed test.
			String type = (String)dbTypetField.getValue();
			String url = PoolManager.getDabaseURL(type, (String) dbIPField.getValue(), ((Number) dbPortField.getValue())
					.intValue(), (String) dbNameField.getValue());
			String driver = PoolManager.getDriverName(type);
			String user = (String) dbUserField.getValue();
			String password = new String(dbPasswordField.getPassword());
			// The pool size comes from the current ClientConfig limits, not from anything on this
			// panel.
			int maxCount = ClientConfig.DatabaseCon_Max;
			int minCount = ClientConfig.DatabaseCon_Min;
			PoolProperty pp = new PoolProperty(type,"name",driver,url,user,password,minCount,maxCount);
			ConnectionPool pool = new ConnectionPool( pp );
			// Getting one connection shows that the settings work; if it throws,
			// closeAllConnections is skipped and control goes to the catch.
			pool.getConnection();
			pool.closeAllConnections();
			JOptionPane.showMessageDialog(this, "测试成功.");			
		}catch ( Exception ex ){
			JOptionPane.showMessageDialog(this, "测试失败,请检查数据库连接.");
		}
	}

	/**
	 * 应用配置，验证输入内容
	 */
	private boolean applyConfig() {
		String ip = (String) dbIPField.getValue();
		Number port = (Number) dbPortField.getValue();
		String dbName = (String) dbNameField.getValue();
		String userName = (String) dbUserField.getValue();
		char[] pwd = dbPasswordField.getPassword();
		Number autoCommitInteval = (Number) autoCommitIntevalField.getValue();
		Number autoUpdateInteval = (Number) autoUpdateIntevalField.getValue();
		// Errors pile up in msg so they all show in one dialog; for example, an empty IP plus an
		// empty port gives two lines, and nothing is written.
		String msg = "";
		if (ip == null || ip.trim().equals("")) {
			msg += "本地数据库的IP地址不能为空\n";
		}
		if (port == null) {
			msg += "本地数据库的端口不能为空\n";
		}
		if (dbName == null || dbName.trim().equals("")) {
			msg += "本地数据库的名称不能为空\n";
		}
		if (userName == null || userName.trim().equals("")) {
			msg += "本地数据库的用户名不能为空\n";
		}
		if (pwd == null) {
			pwd = new char[0];
		}
		if (autoCommitInteval == null) {
			msg += "自动提交时间间隔为空\n";
		}
		if (autoUpdateInteval == null) {
			msg += "自动更新时间间隔为空\n";
		}
		if (!msg.equals("")) {
			JOptionPane.showMessageDialog(this, msg);
			return false;
		}

		// 如果验证通过则把内容写回到内存中
		ClientConfig.DatabaseIP = (String) dbIPField.getValue();
		ClientConfig.DatabasePort = ((Number) dbPortField.getValue()).intValue();
		ClientConfig.DatabaseName = (String) dbNameField.getValue();
		ClientConfig.DatabaseType = (String) dbTypetField.getValue();
		ClientConfig.DatabaseUser = (String) dbUserField.getValue();
		ClientConfig.DatabasePassword = new String(dbPasswordField.getPassword());
		ClientConfig.AutoCommitEnabled = autoCommitField.isSelected();
		ClientConfig.AutoCommitInteval = ((Number) autoCommitIntevalField.getValue()).intValue();
		ClientConfig.AutoUpdateEnabled = autoUpdateField.isSelected();
		ClientConfig.AutoUpdateInteval = ((Number) autoUpdateIntevalField.getValue()).intValue();
		// The pool is rebuilt only after every ClientConfig field is updated, so it picks up the
		// new connection settings.
		PoolManager.getInstance().buildPool();

		return true;
	}

	/**
	 * 显示配置参数
	 * 
	 * @param function
	 *            - 查看状态
	 */
	public void showData(int function) {
		// function is only stored here so the restore button can pass it back to showData.
		this.function = function;
		dbIPField.setValue(ClientConfig.DatabaseIP);
		dbPortField.setValue(new Integer(ClientConfig.DatabasePort));
		dbNameField.setValue(ClientConfig.DatabaseName);
		dbTypetField.setValue(ClientConfig.DatabaseType);
		dbUserField.setValue(ClientConfig.DatabaseUser);
		dbPasswordField.setText(ClientConfig.DatabasePassword);
		autoCommitField.setSelected(ClientConfig.AutoCommitEnabled);
		autoCommitIntevalField.setValue(new Integer(ClientConfig.AutoCommitInteval));
		// setSelected does not fire an ActionEvent, so the checkbox listeners do not run and the
		// editability has to be set here.
		if (ClientConfig.AutoCommitEnabled) {
			autoCommitIntevalField.setEditable(true);
		} else {
			autoCommitIntevalField.setEditable(false);
		}
		autoUpdateField.setSelected(ClientConfig.AutoUpdateEnabled);
		autoUpdateIntevalField.setValue(new Integer(ClientConfig.AutoUpdateInteval));
		if (ClientConfig.AutoUpdateEnabled) {
			autoUpdateIntevalField.setEditable(true);
		} else {
			autoUpdateIntevalField.setEditable(false);
		}

		// For users who are not financial users the checkbox is only disabled; its state was still
		// loaded above, so applyConfig writes the stored AutoCommitEnabled back unchanged.
		if (! ClientConfig.Is_FinancialUser) {
			autoCommitField.setEnabled(false);
		} else {
			autoCommitField.setEnabled(true);
		}
	}

}
