/*
 * Shows the configured sync tables in a checkable table and exports an SQL sync script for the
 * rows the user checks. showData loads the table list through DataExchangeManager and checks every
 * row. The "导出内容" combo checks or unchecks all rows at once. The export button asks for a target
 * file and hands the checked rows, plus the chosen mode code, to the ExcSQL worker thread. That
 * thread gets the script from the same manager, writes it to disk and logs the sync.
 */
package gov.calridor.exchange.client.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FComboBox;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FProgressBarDlg;
import com.foundercy.pf.control.MessageBox;
import com.foundercy.pf.control.RowPreferedLayout;
import com.foundercy.pf.control.TableConstraints;
import com.foundercy.pf.control.ValueChangeEvent;
import com.foundercy.pf.control.ValueChangeListener;
import com.foundercy.pf.control.table.FBaseTableColumn;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.util.Global;
import com.foundercy.pf.util.Tools;

import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.tools.common.Function;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DataSynExcPanel extends FPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
    /**
     * The ExcSQL worker reaches this same manager through its owner reference, so loading and
     * exporting go through one instance.
     */
    private DataExchangeManager dem = new DataExchangeManager();
    private FButton excButton = new FButton();
    private FComboBox excModeBox = new FComboBox("导出方式：");
    private FComboBox excIsAllBox = new FComboBox("导出内容：");
    private FTable synTable = new FTable();
    /**
     * Set only by showData through setTableList, and stays null until a load succeeds; the
     * select-all listener relies on that null to do nothing.
     */
    private List tableList;
    
    //当前选择的功能编号
    private int function;
    
    public DataSynExcPanel() {
        jbInit();
    }
	   
    /**
     * 控件初始化
     */
    public void jbInit(){
    	
    	excButton.setToolTipText("导出数据同步脚本");
	    excButton.setText("导出");
    	excButton.addActionListener(this);
		//组合控件
		excModeBox.setPreferredSize(new Dimension(200,25));
		// Items are "code#label" pairs joined by "+"; getValue returns the code, so the export
		// receives "inc" or "all".
		excModeBox.setRefModel("inc#增量同步"+"+"+"all#完全同步");
		excIsAllBox.setPreferredSize(new Dimension(200,25));
		excIsAllBox.setRefModel("yes#全部表"+"+"+"no#部分表");
		excIsAllBox.addValueChangeListener(new ValueChangeListener() {

			// Rewrites every row's checkbox to match the chosen item, so any rows checked by hand
			// are lost when the item changes.
			public void valueChanged(ValueChangeEvent vce) {
				String boxValue = (String) excIsAllBox.getValue();
				// With no list loaded there is no row range to set, and tableList.size() would
				// fail.
				if(tableList == null){//加载同步表失败时没有可选的表
					return;
				}
				if(boxValue.equals("no")){
	        	    synTable.setCheckBoxSelectedInterval(0,tableList.size()-1,false);
				}
				if(boxValue.equals("yes")){
	        	    synTable.setCheckBoxSelectedInterval(0,tableList.size()-1,true);
				}
			}});

		FPanel excPanel = new FPanel();
		excPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,0));
		excPanel.add(excModeBox);
		excPanel.add(excIsAllBox);
		excPanel.add(excButton);
		
		//开始布局
		RowPreferedLayout layout = new RowPreferedLayout(4);
        this.setLayout(layout);
        this.add(excPanel,new TableConstraints(1,4));//第一行放置导出选项和导出按钮
        this.add(createTableControl(),new TableConstraints(20,4,true));//第二行放置表格
        
    }
    
    /**
     * 加载表格
     * 
     * @return
     */
    public FTable createTableControl(){
    	// Adds the checkbox column that getSelectedData later reads in actionPerformed.
    	synTable.setIsCheck(true);
    	FBaseTableColumn tableName = new FBaseTableColumn();
    	FBaseTableColumn tableCname = new FBaseTableColumn();
    	FBaseTableColumn tableSQL = new FBaseTableColumn();
    	// Column ids name the keys that each row returned by findAllTable is read from.
    	tableName.setId("syn_table_code");
    	tableName.setTitle("表名称");
    	tableName.setWidth(158);
    	synTable.addColumn(tableName);
    	tableCname.setId("syn_table_name");
    	tableCname.setTitle("表中文名");
    	tableCname.setWidth(158);
    	synTable.addColumn(tableCname);
    	tableSQL.setId("syn_table_sql");
    	tableSQL.setTitle("同步条件");
    	tableSQL.setWidth(201);
    	synTable.addColumn(tableSQL);
    	synTable.setSortable(true);
    	return synTable;
    }
    
    /**
     * 按钮监听事件
     */
    public void actionPerformed(ActionEvent ae) {
    	if (ae.getSource() == excButton) {
    		List list = synTable.getSelectedData();//取选中表记录
    		// Exporting with no checked rows is refused with a message rather than writing an
    		// empty script.
    		if(list.size()==0){
    			MessageBox mag = new MessageBox("请选择要同步的表！");
    			mag.setVisible(true);
    		}else{
    			excDataSQl(list);//导出同步脚本文件
    		}
    	}
    }
    

    
    /**
     * @param function 功能编号，为 24 时加载全部同步表并全部选中
     */
	public void showData(int function) {
		this.function = function;
		// Loading runs only when the function number matches Function.DataSynExc; for any other
		// number the table is left unchanged.
		if(this.function ==  Function.DataSynExc){
			try {
				// If findAllTable throws, setTableList is never reached and the field keeps its
				// previous value, which is null on a first load.
				List tableList = dem.findAllTable(true);
				setTableList(tableList);
			} catch (Exception e) {
				e.getStackTrace();
			}
			// Reads the field set just above, not the local variable inside the try block.
			synTable.setData(tableList);
			if(tableList == null){
				JOptionPane.showMessageDialog(this, "加载同步表失败！", "错误", JOptionPane.ERROR_MESSAGE);
			}else if(tableList.size()!=0){
		    	// A non-empty list starts with every row checked, so each table is exported by
		    	// default.
		    	synTable.setCheckBoxSelectedInterval(0,tableList.size()-1,true);
			}
		}
	}
	
    /**
     * 导出数据同步sql脚本
     */
    public void excDataSQl(List list) {
    	JFileChooser fileChooser = new JFileChooser();
    	fileChooser.setMultiSelectionEnabled(true);
        int returnVal = fileChooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // The export runs on its own thread so the progress dialog can stay up while the
            // script is built and written.
            ExcSQL e = new ExcSQL(this,file,list,(String)excModeBox.getValue());
            e.start();
        }
    }
    
    /**
     * 导出同步文件
     * 
     */
    static class ExcSQL extends Thread{
    	FProgressBarDlg dlg = null; 
    	String fileName = null;
    	String fileUrl = null;
    	File file = null;
    	List list = null;
		String excMode = null;
		final DataSynExcPanel owner;
		/**
		 * Captures the chosen file, the checked rows and the mode code for run; the owner
		 * reference gives access to the panel's manager and serves as the parent of any error
		 * dialog.
		 */
		public ExcSQL(DataSynExcPanel pnl,File file,List list,String excMode){
			owner=pnl;
			this.fileName = file.getName();
			this.fileUrl = file.getPath();
			this.file = file;
			this.list = list;
			this.excMode = excMode;//同步方式：全量、增量
		}
        public void run(){
        	// Adds the extension when it is missing, so "sync" becomes "sync.sql" and "a.sql"
        	// stays "a.sql".
        	if(!fileName.endsWith(".sql")){
        		fileUrl = fileUrl+".sql";
        	}
        	
	        FProgressBarDlg progressBar = null;
		    // The bar is indeterminate, so it only shows that work is going on, not how far it has
		    // got.
		    progressBar = new FProgressBarDlg(Global.mainFrame,"正在导出同步脚本,请稍候...",false,0,5);
		    progressBar.getProgressbar().setIndeterminate(true);
		    progressBar.getProgressbar().setStringPainted(false);
		    progressBar.setVisible(true);

		    OutputStream output = null;
		    StringBufferInputStream input = null;
			try{
				String sqlString = owner.dem.getExpUserTableSql(list,excMode,null);
				// The script is encoded with the platform charset and the bytes are decoded as
				// ISO-8859-1, which maps each byte to one char; StringBufferInputStream returns
				// the low byte of each char, so the file receives exactly the platform-encoded
				// bytes.
				byte[] bs = sqlString.getBytes();
				sqlString = new String(bs,"ISO-8859-1");
				input = new StringBufferInputStream(sqlString);
				output = new FileOutputStream(fileUrl);
				byte[] b = null;
				b = sqlString.getBytes();
				int i=0;
				// read returns -1 at the end of the string, so the loop copies chunks of at most
				// b.length bytes until the whole script is written.
				while ((i = input.read(b,0,b.length))>0) {
					output.write(b, 0, i);
				}
				output.flush();
				String nowDate = Tools.getCurrDate();
				// The sync log row is written only after the file has been flushed; if any earlier
				// step throws, no log entry is made.
				owner.dem.insertDataSynMessage(list,nowDate);//插入同步记录日志
			}catch(Exception e){
				e.getStackTrace();
				JOptionPane.showMessageDialog(owner, "导出同步脚本失败！" + e.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
			}finally{
				// Both streams are closed whether the export succeeds or fails, and a failed close
				// is swallowed so that the dialog is still disposed.
				if(input!=null){
					try {
						input.close();
						input = null;
					} catch (IOException e) {
						e.getStackTrace();
					}
				}
				if(output!=null){
					try {
						output.close();
						output = null;
					} catch (IOException e) {
						e.getStackTrace();
					}
				}
				    // Runs on both success and failure, so the progress dialog never stays open
				    // after the thread ends.
				    progressBar.dispose();
			}
        }
    }

	public List getTableList() {
		return tableList;
	}

	public void setTableList(List tableList) {
		this.tableList = tableList;
	}
}
