/*
 * A Swing panel that shows a checkable, sortable grid of base-data tables and, depending on the
 * function number passed to showData, lets the user upload, download, save tables to a folder, or
 * load XML files for upload. showData stores the function number and picks a mode, which shows or
 * hides buttons, fields and columns and fills the grid from an ExchangeHandle query. Button clicks
 * go through actionPerformed to the handlers. The handlers read the chosen rows as maps keyed by
 * column id, call ExchangeHandle for each one, and then drop the row from the grid with
 * refreshTable. showData must run before the buttons are used, because the handlers branch on the
 * stored function number.
 */
package gov.calridor.exchange.tools.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FTextField;
import com.foundercy.pf.control.table.FBaseTableColumn;
import com.foundercy.pf.control.table.FTable;

import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.client.util.UtilIExchangeConstant;
import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.tools.common.Function;
import gov.calridor.exchange.tools.operation.ExchangeHandle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class BaseDataTablePanel extends JPanel implements IShowData,
		ActionListener {

	private static final long serialVersionUID = 1L;

	private static Logger log = Logger.getLogger(BaseDataTablePanel.class);

	/**
	 * 用来显示的表格
	 */
	private FTable table = null;

	/**
	 * 本地查询并上传
	 */
	private FButton commitButton = null;

	/**
	 * 从服务器获取需要更新的表并下载
	 */
	private FButton updateButton = null;
	/**
	 * The refresh button reruns showData with the stored function. The browse button loads XML
	 * files in file-commit mode.
	 */
	private FButton refreshButton = null;
	private FButton browseButton = null;

	/**
	 * 本地版本号
	 */
	private FTextField versionNumber = null;

	/**
	 * 文件路径
	 */
	private FTextField filePath = null;

	/**
	 * 功能号,对应隶属面板的功能编号.
	 */
	private int function;

	/**
	 * Builds every control, but the grid stays empty and all controls stay visible until showData
	 * picks a mode.
	 */
	public BaseDataTablePanel() {
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		// Buttons, fields and the table must exist before addControls and the layout code below
		// place them.
		createButtons();
		createBaseDataTable();

		JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		addControls(controlPanel);

		this.setLayout(new BorderLayout());
		this.add(controlPanel, BorderLayout.NORTH);
		this.add(table, BorderLayout.CENTER);
	}

	/**
	 * 创建按钮和输入框
	 */
	private void createButtons() {
		commitButton = new FButton();
		commitButton.setText("上传(U)");
		commitButton.setMnemonic('U');
		commitButton.setPreferredSize(new Dimension(80, 25));
		commitButton.addActionListener(this);

		updateButton = new FButton();
		updateButton.setText("下载(D)");
		updateButton.setMnemonic('D');
		updateButton.setPreferredSize(new Dimension(80, 25));
		updateButton.addActionListener(this);

		browseButton = new FButton();
		browseButton.setText("浏览(B)");
		browseButton.setMnemonic('B');
		browseButton.setPreferredSize(new Dimension(80, 25));
		browseButton.addActionListener(this);

		refreshButton = new FButton();
		refreshButton.setText("刷新(F)");
		refreshButton.setMnemonic('F');
		refreshButton.setPreferredSize(new Dimension(80, 25));
		refreshButton.addActionListener(this);

		versionNumber = new FTextField("本地版本号：");
		versionNumber.setPreferredSize(new Dimension(400, 25));
		versionNumber.setTitleAdapting(true);

		filePath = new FTextField("上传文件路径:");
		filePath.setPreferredSize(new Dimension(300, 25));
		filePath.setTitleAdapting(true);
	}

	/**
	 * 创建表格(工具提供)
	 */
	@SuppressWarnings("unchecked")
	private void createBaseDataTable() {
		table = new FTable();
		// Turns on row checking. The upload and download handlers work on getSelectedData().
		table.setIsCheck(true);
		/**
		 * 初始化表格
		 */
		FBaseTableColumn nameColumn = new FBaseTableColumn();
		nameColumn.setTitle("表名");
		nameColumn.setWidth(200);
		// These ids are used twice: the modes pass them to getColumnById to toggle columns, and
		// the handlers read the same ids as keys of each row map.
		nameColumn.setId("name");
		table.addColumn(nameColumn);

		FBaseTableColumn serverVerColumn = new FBaseTableColumn();
		serverVerColumn.setTitle("服务器版本");
		serverVerColumn.setWidth(150);
		serverVerColumn.setResizable(false);
		serverVerColumn.setId("sversion");
		table.addColumn(serverVerColumn);

		FBaseTableColumn clientVerColumn = new FBaseTableColumn();
		clientVerColumn.setTitle("本地版本");
		clientVerColumn.setWidth(150);
		clientVerColumn.setResizable(false);
		clientVerColumn.setId("cversion");
		table.addColumn(clientVerColumn);

		FBaseTableColumn cNameColumn = new FBaseTableColumn();
		cNameColumn.setTitle("中文名称");
		cNameColumn.setWidth(150);
		cNameColumn.setResizable(false);
		cNameColumn.setId("cname");
		table.addColumn(cNameColumn);

		table.setSortable(true);
	}

	/**
	 * 增加面板控件
	 * 
	 * @param panel
	 */
	private void addControls(JPanel panel) {
		// Controls appear left to right in this order in the top bar.
		panel.add(versionNumber);
		panel.add(filePath);

		panel.add(browseButton);
		panel.add(commitButton);
		panel.add(updateButton);
		panel.add(refreshButton);
	}

	/**
	 * 查找所有需要更新的表
	 */
	@SuppressWarnings("unchecked")
	public void findAllUpdateTables() {
		// File-download mode shows only the download button, the version field and the
		// server-version column, and lists every table that the handle returns.
		ExchangeHandle handle = new ExchangeHandle();
		List data = null;
		try {
			commitButton.setVisible(false);
			refreshButton.setVisible(false);
			updateButton.setVisible(true);
			filePath.setVisible(false);
			versionNumber.setVisible(true);
			browseButton.setVisible(false);
			table.getColumnById("cname").setVisible(false);
			table.getColumnById("cversion").setVisible(false);
			table.getColumnById("sversion").setVisible(true);
			// Clearing to null matters, because onUpdateTables saves files only once getValue() is
			// non-null.
			versionNumber.setValue(null);
			data = handle.findAllUpdateTables();
			table.setData(data);
		} catch (ExchangeException e) {
			e.printStackTrace();
			// The <HTML> and <RESULT> wrapper tags are stripped from the server message before it
			// is appended to the fixed prefix. Every error dialog in this class does the same.
			JOptionPane.showMessageDialog(this,
					new StringBuffer("获取基础数据表信息失败!").append(
							e
									.getMessage()
									.replaceAll("<HTML>", "")
									.replaceAll("<RESULT>", "")
									.replaceAll("</RESULT>", "").replaceAll(
											"</HTML>", "")).toString(), "错误",
					JOptionPane.ERROR_MESSAGE);
			log.error("获取基础数据表信息失败！");
		}
	}

	/**
	 * 查找可以提交的同步表
	 */
	public void findCommitTables() {
		// Sync-commit mode shows upload and refresh, plus both version columns.
		ExchangeHandle handle = new ExchangeHandle();
		try {
			filePath.setVisible(false);
			versionNumber.setVisible(false);
			browseButton.setVisible(false);
			commitButton.setVisible(true);
			refreshButton.setVisible(true);
			updateButton.setVisible(false);
			table.getColumnById("cname").setVisible(false);
			table.getColumnById("cversion").setVisible(true);
			table.getColumnById("sversion").setVisible(true);
			List data = handle.findCommitableTableInfo();
			table.setData(data);
		} catch (Exception e1) {
			// Only the two ws_Error codes produce a dialog, and that dialog shows text looked up
			// from the stripped code through UtilIExchangeConstant. Any other failure is only
			// logged and printed.
			if (e1.getMessage().equalsIgnoreCase("ws_Error_101") || e1.getMessage().equalsIgnoreCase("ws_Error_100")){
				JOptionPane.showMessageDialog(this, UtilIExchangeConstant
						.getIExchangeConstantXML(e1
								.getMessage()
								.replaceAll("<HTML>", "")
								.replaceAll("<RESULT>", "")
								.replaceAll("</RESULT>", "").replaceAll(
										"</HTML>", "")), "错误",
										JOptionPane.ERROR_MESSAGE);	
			}else{
			log.error("查找可以提交的同步表失败！");
			e1.printStackTrace();
			}
		}
	}

	/**
	 * 获取需要更新的表
	 */
	public void findUpdateTables() {
		// Sync-update mode shows download and refresh, plus both version columns.
		ExchangeHandle handle = new ExchangeHandle();
		try {
			filePath.setVisible(false);
			commitButton.setVisible(false);
			refreshButton.setVisible(true);
			updateButton.setVisible(true);
			versionNumber.setVisible(false);
			browseButton.setVisible(false);
			table.getColumnById("cname").setVisible(false);
			table.getColumnById("cversion").setVisible(true);
			table.getColumnById("sversion").setVisible(true);
			List data = handle.findUpdateableTableInfo();
			table.setData(data);
		} catch (Exception e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(this,
					new StringBuffer("获取基础数据表信息失败!").append(
							e1
									.getMessage()
									.replaceAll("<HTML>", "")
									.replaceAll("<RESULT>", "")
									.replaceAll("</RESULT>", "").replaceAll(
											"</HTML>", "")).toString(), "错误",
					JOptionPane.ERROR_MESSAGE);
			log.error("获取基础数据表信息失败！");
		}
	}

	/**
	 * 按钮事件
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatch compares the event source by identity. Refresh reloads whichever mode showData
		// last set.
		if (e.getSource() == updateButton) {
			onUpdateTables();
		} else if (e.getSource() == commitButton) {
			onCommitTables();
		} else if (e.getSource() == browseButton) {
			onBrowseFile();
		} else if (e.getSource() == refreshButton) {
			showData(function);
		}
	}

	/**
	 * 下载选中的表.
	 */
	@SuppressWarnings("unchecked")
	private void onUpdateTables() {
		ExchangeHandle eh = new ExchangeHandle();
		List selectedList = table.getSelectedData();
		try {
			// Nothing is sent when no row is chosen, and the user is warned.
			if (selectedList == null || selectedList.size() <= 0) {
				JOptionPane.showMessageDialog(this, "请选择要下载的数据！", "提示",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// In sync mode, each chosen table is updated by name and its row is removed from the
			// grid right after.
			if (function == Function.BaseDataSyncUpdate) {
				for (int i = 0; i < selectedList.size(); i++) {
					String tableName = (String) ((Map) selectedList.get(i))
							.get("name");
					eh.updateTable(tableName);
					refreshTable(tableName);
				}
			} else {
				// In any other mode, the user picks a folder and the tables are saved there,
				// checked against the typed local version.
				if ((versionNumber.getValue() == null)) {
				} else {
					// An empty version string asks for confirmation, because per the prompt it
					// downloads all data. Any answer other than Yes cancels the whole download.
					if ("".equals(versionNumber.getValue())) {
						int ss = JOptionPane.showConfirmDialog(
							BaseDataTablePanel.this, "本地版本号为空，将下载全部数据，是否继续？",
							"提示", JOptionPane.YES_NO_OPTION);
							if(ss != JOptionPane.YES_OPTION) return;
					}
					JFileChooser fileChooser = new JFileChooser();
					// Only a directory can be picked, since it is the target folder for the saved
					// files.
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setPreferredSize(new Dimension(500, 375));
					fileChooser.setApproveButtonText("确定");
					fileChooser.setDialogTitle("选择文件保存路径");
					int returnVal = 0;
					String file_url = null;
					returnVal = fileChooser.showOpenDialog(this);
					if (returnVal == JFileChooser.APPROVE_OPTION) {

						File file = fileChooser.getSelectedFile();
						file_url = file.getAbsolutePath();
						for(int i= 0;i<selectedList.size();i++){
							String tableName = (String) ((Map) selectedList.get(i)).get("name");
							String sVersion =  (String) ((Map) selectedList.get(i)).get("sversion");
							String localVersion = versionNumber.getValue().toString();
							// A non-empty notice lists tables that were not saved. Its last
							// character is cut off before display, so a notice of "T1," is shown
							// as "T1".
							String notice = eh.saveBaseDataToFile(file_url, tableName,sVersion,localVersion);
							if(!"".equalsIgnoreCase(notice)){
								JOptionPane.showMessageDialog(this, 
									new StringBuffer("数据表").append(notice.substring(0,notice.length()-1)).append("没有下载，因为它们的版本号不比输入的本地版本号高。").toString(),
									"提示", JOptionPane.WARNING_MESSAGE);
								}
							
								// The row is removed whether or not the notice reported a skip.
								refreshTable(tableName);
								}
							
						JOptionPane.showMessageDialog(this, "下载完毕！",
								"提示", JOptionPane.WARNING_MESSAGE);
						}
				}
			}
		} catch (Exception e) {
			// Any exception stops the loop, so rows already handled stay removed and later rows
			// stay in the grid.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
					new StringBuffer("本次基础数据表下载失败!").append(
							e
									.getMessage()
									.replaceAll("<HTML>", "")
									.replaceAll("<RESULT>", "")
									.replaceAll("</RESULT>", "").replaceAll(
											"</HTML>", "")).toString(), "错误",
					JOptionPane.ERROR_MESSAGE);
			log.error("本次基础数据表更新失败！");
		}
	}

	/**
	 * 上传
	 */
	@SuppressWarnings("unchecked")
	private void onCommitTables() {
		ExchangeHandle eh = new ExchangeHandle();
		List list = table.getSelectedData();
		try {
			if (list == null || list.size() <= 0) {
				JOptionPane.showMessageDialog(this, "请选择要上传的数据！", "提示",
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			for (int i = 0; list != null && i < list.size(); i++) {
				String tableName = (String) ((Map) list.get(i)).get("name");
				// In sync commit, the table is committed with its server version and then its
				// version is updated with the local version, in that order.
				if (function == Function.BaseDataSyncCommit) {
					String sVersion = (String) ((Map) list.get(i))
							.get("sversion");
					String cVersion = (String) ((Map) list.get(i))
							.get("cversion");
					eh.commitTable(tableName, sVersion);
					eh.updateVersion(tableName, cVersion);
				} else {
					// In file commit, the field and record lists come from the row map that
					// parseXML built in onBrowseFile.
					List fieldList = (List) ((Map) list.get(i)).get("fieldlist");
					List recordList = (List) ((Map) list.get(i))
							.get("recordlist");
					eh.commitTableFromFile(tableName,fieldList,recordList);
				}
				// Each committed row leaves the grid before the next row is sent.
				refreshTable(tableName);
			}
			JOptionPane.showMessageDialog(this, "上传完毕！", "提示",
					JOptionPane.WARNING_MESSAGE);

		} catch (ExchangeException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage()
					.replaceAll("<HTML>", "").replaceAll("<RESULT>", "")
					.replaceAll("</RESULT>", "").replaceAll("</HTML>", ""),
					"错误", JOptionPane.ERROR_MESSAGE);
			log.error("本次基础数据表提交失败！");
		} catch (BaseDataExchangeException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 浏览
	 */
	@SuppressWarnings("unchecked")
	private void onBrowseFile() {
		ExchangeHandle eh = new ExchangeHandle();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setPreferredSize(new Dimension(500, 375));
		fileChooser.setApproveButtonText("确定");
		fileChooser.setDialogTitle("选择文件");
		// Directories are accepted so the user can move between folders. Otherwise only names
		// ending in .xml or .XML are listed.
		fileChooser.setFileFilter(new FileFilter() {

			public boolean accept(File f) {
				if (f.getName().endsWith(".xml") || f.getName().endsWith(".XML")
						|| f.isDirectory()) {
					return true;
				} else {
					return false;
				}

			}

			public String getDescription() {
				return "*.xml";
			}
		});
		int returnVal = 0;
		String file_url = null;
		returnVal = fileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			File[] selectedFile = fileChooser.getSelectedFiles();
			// Each file is handled on its own. An error shows a dialog, then the loop moves on to
			// the next file.
			for (int i = 0; i < selectedFile.length; i++) {
				file_url = selectedFile[i].getAbsolutePath();
				// The path field ends up showing the last file processed.
				filePath.setValue(file_url);
				try {
					BufferedReader reader = new BufferedReader(new FileReader(
							file_url));
					String lineData = "";
					String xmlData = "";
					/**
					 * 获取读到的数据
					 */
					try {
						// Lines are joined with no separator, so "a" and "b" on two lines become
						// "ab".
						while ((lineData = reader.readLine()) != null) {
							xmlData += lineData;
						}
					} finally {
						// The reader is closed even when reading fails.
						reader.close();
					}
					Map baseDataMap = eh.parseXML(xmlData);
					long time = selectedFile[i].lastModified();
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(time);
					// The local-version column shows the file's last-modified time as
					// locale-formatted text.
					baseDataMap.put("cversion", cal.getTime().toLocaleString());

					// 因为有可能添加同一个文件,所以要查询table数据,是否有相同文件
					if (file_url != null) {
						boolean flag = true;
						List oldData = table.getData();
						if (oldData == null) {
							oldData = new ArrayList();
						}
						Map oldDataMap;
						// Duplicates are found by the "name" value, not the path. A second file
						// with the same table name is rejected with a warning, and the first row
						// is kept.
						for (int j = 0; oldData != null && j < oldData.size(); j++) {
							oldDataMap = (Map) oldData.get(j);
							if (oldDataMap.get("name").equals(
									baseDataMap.get("name"))) {
								flag = false;
								JOptionPane.showMessageDialog(this,
										"该文件已添加！", "提示",
										JOptionPane.WARNING_MESSAGE);
								break;
							}
						}
						if (flag) {
							oldData.add(baseDataMap);
						}
						// The grid is reset with the existing list, or with a new list when the
						// grid had no data.
						table.setData(oldData);
					}
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, e.getMessage(), "错误",
							JOptionPane.ERROR_MESSAGE);
				}

			}

		}
	}

	/**
	 * 显示数据.
	 * 
	 * @param function
	 *            功能号
	 */
	public void showData(int function) {
		// The value is stored before dispatch, so the refresh button and the handlers see the
		// current mode.
		this.function = function;
		if (this.function == Function.BaseDataSyncCommit) {
			findCommitTables();
		} else if (this.function == Function.BaseDataSyncUpdate) {
			findUpdateTables();
		} else if (this.function == Function.BaseDataFileUpdate) {
			findAllUpdateTables();
		} else if (this.function == Function.BaseDataFileCommit) {
			// File-commit mode starts with an empty grid and path. Rows are added only through the
			// browse button.
			commitButton.setVisible(true);
			refreshButton.setVisible(false);
			updateButton.setVisible(false);
			versionNumber.setVisible(false);
			filePath.setVisible(true);
			browseButton.setVisible(true);
			table.getColumnById("cname").setVisible(false);
			table.getColumnById("cversion").setVisible(true);
			table.getColumnById("sversion").setVisible(false);
			table.removeData();
			filePath.setValue(null);
		}
	}

	/**
	 * 刷新表格
	 * 
	 * @param tableName
	 */
	public void refreshTable(String tableName) {
		// Removes rows whose "name" equals tableName straight from the list returned by getData,
		// then fires a data-changed event so the grid redraws. The cast requires that FTable's
		// model extends AbstractTableModel.
		List allfiles = table.getData();
		for (int j = 0; j < allfiles.size(); j++) {
			Map file1 = (Map) allfiles.get(j);
			if (file1.get("name").equals(tableName)) {
				allfiles.remove(file1);
				((AbstractTableModel) table.getModel()).fireTableDataChanged();
			}
		}
	}

}
