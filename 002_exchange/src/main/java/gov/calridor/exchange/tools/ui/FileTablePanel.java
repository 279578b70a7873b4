/*
 * Lists exchange files for one download or confirmation state, filters them by data type and runs
 * actions on the chosen rows. showData stores the function id, sets which buttons are visible,
 * fetches the list through ExchangeHandle and hands it to setData, which refills the type filter
 * and the table. The field data keeps the unfiltered list the filter reads from, while the table
 * holds the rows on screen. Download and confirm actions drop handled rows from the table through
 * refreshTable, and the refresh button reruns showData with the stored id.
 */
package gov.calridor.exchange.tools.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.table.FBaseTableColumn;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.util.EncryptUtil;

import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.client.DataExchangeStatus;
import gov.calridor.exchange.client.ProgressManager;
import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.client.ui.DisplayFrame;
import gov.calridor.exchange.client.util.UtilIExchangeConstant;
import gov.calridor.exchange.tools.common.Function;
import gov.calridor.exchange.tools.operation.ExchangeHandle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class FileTablePanel extends JPanel implements IShowData,
		ActionListener {

	private static final long serialVersionUID = 1L;

	private FTable table = null;

	private FButton downloadBtn = null;

	private FButton reDownloadBtn = null;

	private FButton confirmSuccessBtn = null;

	private FButton confirmFaileBtn = null;

	private FButton displayBtn = null;

	private FButton refreshBtn = null;

	/**
	 * Function id from the last showData call; the refresh button reuses it.
	 */
	private int function;

	private JComboBox dataTypeCombobox = null;
	
	/**
	 * Full list from the last setData; the type filter always works from this list, not from the
	 * rows the table currently shows.
	 */
	private List data;
	
	private static Logger log = Logger.getLogger(FileTablePanel.class);

	public FileTablePanel() {
		init();
	}

	private void init() {
		createButtons();
		createFileTable();
		createDataTypeCombobox();
		JPanel controlsPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
		addControls(controlsPanel);
		this.setLayout(new BorderLayout());
		this.add(controlsPanel, BorderLayout.NORTH);
		this.add(table, BorderLayout.CENTER);
	}

	private void createButtons() {
		downloadBtn = new FButton();
		downloadBtn.setText("\u4e0b\u8f7d(D)");
		downloadBtn.setMnemonic('D');
		downloadBtn.setPreferredSize(new Dimension(80, 25));
		downloadBtn.addActionListener(this);
		reDownloadBtn = new FButton();
		reDownloadBtn.setText("\u91cd\u65b0\u4e0b\u8f7d(D)");
		reDownloadBtn.setMnemonic('D');
		reDownloadBtn.setPreferredSize(new Dimension(100, 25));
		reDownloadBtn.addActionListener(this);
		confirmSuccessBtn = new FButton();
		confirmSuccessBtn.setText("\u786e\u8ba4\u4ea4\u6613\u6210\u529f(S)");
		confirmSuccessBtn.setMnemonic('S');
		confirmSuccessBtn.setPreferredSize(new Dimension(100, 25));
		confirmSuccessBtn.addActionListener(this);
		confirmFaileBtn = new FButton();
		confirmFaileBtn.setText("\u786e\u8ba4\u4ea4\u6613\u5931\u8d25(F)");
		confirmFaileBtn.setMnemonic('F');
		confirmFaileBtn.setPreferredSize(new Dimension(100, 25));
		confirmFaileBtn.addActionListener(this);
		displayBtn = new FButton();
		displayBtn.setText("\u663e\u793a(B)");
		displayBtn.setMnemonic('B');
		displayBtn.setPreferredSize(new Dimension(80, 25));
		displayBtn.addActionListener(this);
		refreshBtn = new FButton();
		refreshBtn.setText("\u5237\u65b0(R)");
		refreshBtn.setMnemonic('R');
		refreshBtn.setPreferredSize(new Dimension(80, 25));
		refreshBtn.addActionListener(this);
	}

	private void createFileTable() {
		table = new FTable();
		// The action methods read the rows the user picked through getSelectedData.
		table.setIsCheck(true);
		FBaseTableColumn nameColumn = new FBaseTableColumn();
		nameColumn.setTitle("\u6587\u4ef6\u540d\u79f0");
		nameColumn.setWidth(150);
		// Column ids are the keys read from each row map; data_url also serves as the file name
		// passed to every action.
		nameColumn.setId("data_url");
		table.addColumn(nameColumn);
		FBaseTableColumn dataTypeColumn = new FBaseTableColumn();
		dataTypeColumn.setTitle("\u6570\u636e\u7c7b\u578b");
		dataTypeColumn.setWidth(100);
		dataTypeColumn.setId("data_type_name");
		table.addColumn(dataTypeColumn);
		FBaseTableColumn sizeColumn = new FBaseTableColumn();
		sizeColumn.setTitle("\u5927\u5c0f");
		sizeColumn.setWidth(70);
		sizeColumn.setId("file_size");
		table.addColumn(sizeColumn);
		FBaseTableColumn timeColumn = new FBaseTableColumn();
		timeColumn.setTitle("\u4e0a\u4f20\u65f6\u95f4");
		timeColumn.setWidth(100);
		timeColumn.setId("upload_time");
		table.addColumn(timeColumn);
		FBaseTableColumn userColumn = new FBaseTableColumn();
		userColumn.setTitle("\u4e0a\u4f20\u7528\u6237");
		userColumn.setWidth(100);
		userColumn.setId("user_name");
		table.addColumn(userColumn);
		table.setSortable(true);
	}
	
	/*
	 * 创建类型过滤下拉框
	 */
	private void createDataTypeCombobox(){
		dataTypeCombobox = new JComboBox();
		dataTypeCombobox.setPreferredSize(new Dimension(120, 25));
		// On each item event the '全部' entry shows the whole stored list; any other entry keeps
		// rows whose data_type_name equals it. For rows typed A, B, A, choosing A shows two rows;
		// a null stored list gives an empty table.
		dataTypeCombobox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				String type=(String)e.getItem();
				if(type.equals("全部")){
					table.setData(data);
				}else{
					List filterData=new ArrayList();
					for(int i=0;data!=null&&i<data.size();i++){
						Map map=(Map)data.get(i);
						if(type.equals((String)map.get("data_type_name"))){
							filterData.add(map);
						}
					}
					table.setData(filterData);
				}
				
			}
		});
	}

	private void addControls(JPanel panel) {
		panel.add(new JLabel(" 数据类型过滤:"));
		panel.add(dataTypeCombobox);
		panel.add(reDownloadBtn);
		panel.add(confirmSuccessBtn);
		panel.add(confirmFaileBtn);
		panel.add(downloadBtn);
		panel.add(displayBtn);
		panel.add(refreshBtn);
	}
	
	/*
	 * 设置文件
	 */
	private void setData(List list){
		// For a non-null list the combo is rebuilt with '全部' first, then each distinct non-null
		// data_type_name in first-seen order: types A, B, A, null give 全部, A, B. For null the
		// combo keeps its old items and the table is given null.
		data=list;
		if(data!=null){
			dataTypeCombobox.removeAllItems();
			dataTypeCombobox.addItem("全部");
			// Used only as a set of type names already added.
			Map deferentItem=new HashMap();
			for(int i=0;i<data.size();i++){
				Map map=(Map)data.get(i);
				String type=(String)map.get("data_type_name");
				if(type!=null&&!deferentItem.containsKey(type)){
					dataTypeCombobox.addItem(map.get("data_type_name"));
					deferentItem.put(type, type);
				}
			}
		}
		table.setData(data);
	}
	
	

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both download buttons run the same path; which one is visible depends on the state
		// chosen in showData.
		if (e.getSource() == downloadBtn) {
			this.onDownloadFiles();
		} else if (e.getSource() == refreshBtn) {
			this.showData(function);
		} else if (e.getSource() == confirmSuccessBtn) {
			onConfirmTransaction(DataExchangeStatus.CONST_STATUS_TRADESUCESS);
		} else if (e.getSource() == confirmFaileBtn) {
			onConfirmTransaction(DataExchangeStatus.CONST_STATUS_TRADEFAIL);
		} else if (e.getSource() == reDownloadBtn) {
			this.onDownloadFiles();
		} else if (e.getSource() == displayBtn) {
			onDisplayFiles();
		}
	}

	/*
	 * 确认交易成功或失败
	 */
	private void onConfirmTransaction(int flag) {
		// For each chosen row, sends its data_url with the given flag to confirmTransByFile and
		// then drops that row from the table. A null or empty selection shows a prompt instead.
		List selectList = table.getSelectedData();
		String fileName = "";
		ExchangeHandle eh = new ExchangeHandle();
		if ((selectList!=null)&&(selectList.size() > 0)) {
			for (int i = 0; i < selectList.size(); i++) {
				Map fileMap =(Map) selectList.get(i);
				fileName = fileMap.get("data_url").toString();
				eh.confirmTransByFile(fileName, flag);
				refreshTable(fileName);
			}
		}else {
			JOptionPane.showMessageDialog(this, "请选择要确认的文件！", "提示",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/*
	 * 文件下载
	 */
	private void onDownloadFiles() {

		// The loop runs on a new thread so the event thread stays free while files transfer;
		// ProgressManager.setCurrent is called on that thread before anything else.
		Thread downloadThread = new Thread(new Runnable() {
			public void run() {
				String result = null;
				ProgressManager.getInstance().setCurrent();

				List files = table.getSelectedData();
				if (files == null || files.size() <= 0) {
					JOptionPane.showMessageDialog(FileTablePanel.this,
							"请选择要下载的文件！", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					for (int i = 0; i < files.size(); i++) {
						String fileName = (String) ((Map) files.get(i))
								.get("data_url");
						ExchangeHandle eh = new ExchangeHandle();
						result = eh.downloadFile(fileName.trim());
						// Any result other than "ws_OK" counts as failure: the dialog shows the
						// text looked up for that result code and the log keeps the raw code. The
						// row is removed afterwards whether the download worked or not, and a
						// final dialog reports the loop is done.
						if (!"ws_OK".equals(result)) {
							JOptionPane.showMessageDialog(FileTablePanel.this,
									new StringBuffer("文件")
											.append(fileName)
											.append("下载失败:")
											.append(UtilIExchangeConstant
													.getIExchangeConstantXML(result))
											.toString(), "错误",
									JOptionPane.ERROR_MESSAGE);
							log.info(new StringBuffer("文件").append(fileName)
									.append("下载失败:").append(result).toString());
						}
						refreshTable(fileName);
					}
					JOptionPane.showMessageDialog(FileTablePanel.this,
							"下载执行完毕！", "提示", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		downloadThread.start();
	}

	/*
	 * 显示文件
	 */
	private void onDisplayFiles() {
		// Exactly one chosen row is required; zero or several only show a prompt.
		List files=table.getSelectedData();
		if (files.size()==0){
			JOptionPane.showMessageDialog(this, "请选择要显示的文件！", "提示",
					JOptionPane.INFORMATION_MESSAGE);
		}
		else if(files.size()>1){
			JOptionPane.showMessageDialog(this, "只能选择一条记录显示！", "提示",
					JOptionPane.INFORMATION_MESSAGE);
		}else if(files.size()==1){
			String fileName =(String) ((Map)files.get(0)).get("data_url");
			DisplayFrame displayFrame = new DisplayFrame(fileName);			
			// The file content comes from the exchange server set in ClientConfig, with the
			// password passed through EncryptUtil.EncryptString.
			DataExchangeManager dem = DataExchangeManager.getInstance(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);			
			InputStream input = dem.getDisplayFileSream(ClientConfig.UserName, EncryptUtil.EncryptString(ClientConfig.UserPassword), fileName,
					ClientConfig.SetYear, ClientConfig.AppCode);			
			try{
				ByteArrayOutputStream baos=new ByteArrayOutputStream();	
				// A null stream means no file came back and an info dialog is shown. Otherwise
				// bytes are copied one at a time and turned into text by
				// ByteArrayOutputStream.toString(), which uses the platform default charset; a
				// read error is logged and reported as a warning.
				if (input != null){
					int i=-1;
					while((i=input.read())!=-1){
					    baos.write(i);
					}
					displayFrame.displayFile(baos.toString());
					displayFrame.showFrame();					
				}
				else
				{
					JOptionPane.showMessageDialog(this, "交换中心下载文件异常，文件显示失败！", "提示",
							JOptionPane.INFORMATION_MESSAGE);
				}
			}catch(IOException e){
				e.printStackTrace();
				log.error(e.getMessage());
				JOptionPane.showMessageDialog(this,"加载文件出错，请联系交换中心系统管理员！" , "警告", JOptionPane.WARNING_MESSAGE);
			}
		}
	}
		
	
	/*
	 * 刷新表格
	 */
	private void refreshTable(String fileName){
		// Removes rows whose data_url equals the given name from the table's own list and tells
		// the model to redraw, so handled files vanish without a new fetch.
		List allfiles = table.getData();
		for (int j = 0; j < allfiles.size(); j++) {
			Map file1 = (Map) allfiles.get(j);
			if ((file1.get("data_url").equals(fileName))) {
				allfiles.remove(file1);
				((AbstractTableModel)table.getModel()).fireTableDataChanged();
			}
		}
	}
	
	/*
	 * 显示当前功能数据
	 */
	public void showData(int function) {
		// Each case sets button visibility for its state and picks the query. Not-downloaded and
		// download-failed show the Download button, downloading shows Re-download, downloaded
		// shows both confirm buttons, and the confirmed and closed states show none.
		this.function = function;
		List fileList = new ArrayList();
		ExchangeHandle eh = new ExchangeHandle();
		try {
			switch (function) {
			case Function.FileDownloadNever: {
				downloadBtn.setVisible(true);
				reDownloadBtn.setVisible(false);
				confirmSuccessBtn.setVisible(false);
				confirmFaileBtn.setVisible(false);
				// Download states are fetched by send flag; the confirmed and closed states below
				// are fetched by business status through findBusinessStatusByReceiver.
				fileList = eh.getDownloadFileList(DataExchangeStatus.CONST_SENDFLAG_UNDOWNLOAD);
				break;
			}
			case Function.FileDownloadSuccess: {
				downloadBtn.setVisible(false);
				reDownloadBtn.setVisible(false);
				confirmSuccessBtn.setVisible(true);
				confirmFaileBtn.setVisible(true);
				fileList = eh.getDownloadedFileList(DataExchangeStatus.CONST_SENDFLAG_DOWDLOADED);
				break;
			}
			case Function.FileDownloading: {
				downloadBtn.setVisible(false);
				reDownloadBtn.setVisible(true);
				confirmSuccessBtn.setVisible(false);
				confirmFaileBtn.setVisible(false);
				fileList = eh.getDownloadFileList(DataExchangeStatus.CONST_SENDFLAG_DOWNLOADING);
				break;
			}
			case Function.FileDownloadFailed: {
				downloadBtn.setVisible(true);
				reDownloadBtn.setVisible(false);
				confirmSuccessBtn.setVisible(false);
				confirmFaileBtn.setVisible(false);
				fileList = eh.getDownloadFileList(DataExchangeStatus.CONST_SENDFLAG_DOWNLOADFAILED);
				break;
			}
			case Function.FileConfirmedSuccess: {
				downloadBtn.setVisible(false);
				reDownloadBtn.setVisible(false);
				confirmSuccessBtn.setVisible(false);
				confirmFaileBtn.setVisible(false);
				fileList = eh.findBusinessStatusByReceiver(String.valueOf(DataExchangeStatus.CONST_STATUS_TRADESUCESS));
				break;
			}
			case Function.FileConfirmedFailed: {
				downloadBtn.setVisible(false);
				reDownloadBtn.setVisible(false);
				confirmSuccessBtn.setVisible(false);
				confirmFaileBtn.setVisible(false);
				fileList = eh.findBusinessStatusByReceiver(String.valueOf(DataExchangeStatus.CONST_STATUS_TRADEFAIL));
				break;
			}
			case Function.ClosedTransaction: {
				downloadBtn.setVisible(false);
				reDownloadBtn.setVisible(false);
				confirmSuccessBtn.setVisible(false);
				confirmFaileBtn.setVisible(false);
				// The closed view asks for two statuses in one comma-joined string; with constants
				// 7 and 8 the argument would be "7,8".
				fileList = eh.findBusinessStatusByReceiver(new StringBuffer(String
						.valueOf(DataExchangeStatus.CONST_STATUS_CLOSESUCESS))
						.append(",").append(
								String
										.valueOf(DataExchangeStatus.CONST_STATUS_CLOSEFAIL))
						.toString());
				break;
			}
			// An unknown id leaves the list empty, so the table clears and the combo holds only
			// '全部'.
			default:
				break;
			}
			setData(fileList);
		} catch (Exception e) {
			// The message has its HTML and RESULT tags stripped and is looked up as a result code
			// for the error dialog; a message containing "ws_Error_102" shows no dialog. Either
			// way setData(null) follows, which leaves the combo's old items in place.
			if (e.getMessage().indexOf("ws_Error_102")!=-1){
			}else{			
			JOptionPane.showMessageDialog(this, UtilIExchangeConstant.getIExchangeConstantXML(e.getMessage().replaceAll("<HTML>", "").replaceAll("<RESULT>", "").replaceAll("</RESULT>", "").replaceAll("</HTML>", "")), "错误",
					JOptionPane.ERROR_MESSAGE);
			}
			setData(null);
		}
	}
}
