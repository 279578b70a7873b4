/*
 * A Swing panel that lists exchange files and lets the user act on them, in one of several views
 * chosen by a function code passed to showData. Each view sets which buttons and columns are
 * visible. The three upload views fill the table by scanning a local directory, while the closing
 * and closed views query ExchangeHandle by business status. The buttons all route through
 * actionPerformed to add, remove, upload or close-transaction handlers, which read the checked
 * rows of the shared table. After acting on a file, each of these handlers calls refreshTable to
 * drop that file's row by its data_url.
 */
package gov.calridor.exchange.tools.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.table.FBaseTableColumn;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.client.DataExchangeStatus;
import gov.calridor.exchange.client.ProgressManager;
import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.client.util.DataParserManager;
import gov.calridor.exchange.client.util.UtilIExchangeConstant;
import gov.calridor.exchange.tools.common.Function;
import gov.calridor.exchange.tools.operation.ExchangeHandle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 *上传文件面板
 */
public class FileUploadPanel extends JPanel implements IShowData, ActionListener {
    private static final long serialVersionUID = 1L;

    /**
     * Used only to record per-file upload failures alongside the error dialog.
     */
    private static Logger log = Logger.getLogger(FileUploadPanel.class);

    /**
     * Rows are maps keyed by column id; data_url holds the file's absolute path and is the key
     * refreshTable matches on, while data_type_name and business_id are read by the
     * close-transaction handler.
     */
    private FTable table = null;
    
    private FButton uploadButton = null;
    private FButton removeFileButton = null;
    private FButton addFileButton = null;
    private FButton closeTradeButton = null;

    /**
     * Holds the last code passed to showData, which compares it against the Function constants to
     * pick a view.
     */
    private int function = 0;
    
    /**Constructor*/
    public FileUploadPanel() {
        // Buttons and the table must exist before init lays them out, so both create steps run
        // first inside init.
        init();
    }
    
    /**
     * 初始化界面
     */
    private void init() {
        
        createButtons();
        createFileTable();
        
        // Buttons are left-aligned with a 5-pixel horizontal gap and no vertical gap.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        addControls(buttonPanel);
        
        this.setLayout(new BorderLayout());
        this.add(buttonPanel, BorderLayout.NORTH);
        this.add(table, BorderLayout.CENTER);
    }
    
    /**
     * 创建按钮并注册事件监听
     */
    private void createButtons(){
        uploadButton = new FButton();
        uploadButton.setText("上传(U)");
        uploadButton.setMnemonic('U');
        uploadButton.setPreferredSize(new Dimension(80, 25));
        // All four buttons share this panel as their listener, and actionPerformed tells them
        // apart by source identity.
        uploadButton.addActionListener(this);
        
        removeFileButton = new FButton();
        removeFileButton.setText("删除文件(D)");
        removeFileButton.setMnemonic('D');
        removeFileButton.setPreferredSize(new Dimension(80, 25));
        removeFileButton.addActionListener(this);
        
        closeTradeButton = new FButton();
        closeTradeButton.setText("关闭交易(C)");
        closeTradeButton.setMnemonic('C');
        closeTradeButton.setPreferredSize(new Dimension(80, 25));
        closeTradeButton.addActionListener(this);
        
        addFileButton = new FButton();
        addFileButton.setText("添加文件(A)");
        addFileButton.setMnemonic('A');
        addFileButton.setPreferredSize(new Dimension(80, 25));
        addFileButton.addActionListener(this);
    }
    
    /**创建文件清单界面*/
    private void createFileTable(){
        table = new FTable(); 
        // The check column decides what getSelectedData returns, and the upload, remove and close
        // handlers act only on checked rows.
        table.setIsCheck(true);
        
        FBaseTableColumn dataColumn= new FBaseTableColumn();
        dataColumn.setTitle("文件名称");
        dataColumn.setWidth(250);
        // The id doubles as the row-map key, so rows built elsewhere must use data_url for the
        // path to show in this column.
        dataColumn.setId("data_url"); 
        table.addColumn(dataColumn);
        
        FBaseTableColumn uploadTimeColum = new FBaseTableColumn();
        uploadTimeColum.setTitle("上传时间");
        uploadTimeColum.setWidth(150);
        uploadTimeColum.setId("upload_time"); 
        table.addColumn(uploadTimeColum);
        
        FBaseTableColumn uploadUserNameColum = new FBaseTableColumn();
        uploadUserNameColum.setTitle("上传用户");
        uploadUserNameColum.setWidth(100);
        // This column stays hidden in the three directory views and is shown only in the closing
        // and closed views.
        uploadUserNameColum.setResizable(false);
        uploadUserNameColum.setId("user_name"); 
        table.addColumn(uploadUserNameColum);
        
        table.setSortable(true);
    }
    
    /**
     * 添加按钮至按钮面板
     * @param panel
     */
    private void addControls(JPanel panel){
        // The order added here is the left-to-right order on screen.
        panel.add(addFileButton);
        panel.add(removeFileButton);
        panel.add(uploadButton);
        panel.add(closeTradeButton);
    }
    
    /**
     * 待上传文件
     */
    private void findFilesUploading(){
        // The pending view is the only one that offers adding files.
        addFileButton.setVisible(true);
        removeFileButton.setVisible(true);
        uploadButton.setVisible(true);
        closeTradeButton.setVisible(false);
        
        // Only this view changes the column title, and no other view sets it back.
        table.getColumnById("upload_time").setTitle("添加时间");
        table.getColumnById("user_name").setVisible(false);
        
        // Pending files are those currently sitting in the uploading directory.
        findFilesInPath(ClientConfig.UploadingPath);
        
    }
    
    /**
     * 上传待上传文件
     */
    public void onUploadFiles(){
        // The upload loop runs on a new thread, so the panel stays responsive while files are sent
        // one after another.
        Thread uploadThread = new Thread( new Runnable(){
            public void run(){
                String result="";
                String fileName="";
                ProgressManager.getInstance().setCurrent();
                List files=table.getSelectedData(); 
                if(files!=null && files.size()>0){
                    // Checked rows are visited last to first; each trimmed path goes to
                    // uploadFile, and any result other than ws_OK is mapped to a message, shown
                    // and logged.
                    for(int i=files.size()-1;i>=0;i--){
                        Map file=(Map) files.get(i);
                        fileName=(String) file.get("data_url");
                        result=new ExchangeHandle().uploadFile(fileName.trim());
                        if(!"ws_OK".equals(result)){
                            String resultMsg=UtilIExchangeConstant.getIExchangeConstantXML(result);
                            JOptionPane.showMessageDialog(FileUploadPanel.this,"文件"+fileName+"上传失败:"+resultMsg,"错误", JOptionPane.ERROR_MESSAGE);
                            log.info("文件"+fileName+"上传失败:"+resultMsg);
                        }
                        // The row is removed whether the upload succeeded or failed, so a failed
                        // file disappears from this view too.
                        refreshTable(fileName);
                    }
                    // This summary appears once after the loop, even if some files failed.
                    JOptionPane.showMessageDialog(FileUploadPanel.this,"执行完毕！","提示", JOptionPane.INFORMATION_MESSAGE);
                }else{
                    JOptionPane.showMessageDialog(FileUploadPanel.this,"请选择要上传的文件！","提示", JOptionPane.INFORMATION_MESSAGE);
                }  
            }
        });
        uploadThread.start();
    }
    
    /**
     * 响应界面按钮事件
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == uploadButton) {
            onUploadFiles();
        } else if (e.getSource() == addFileButton) {
            onAddFiles();
        } else if (e.getSource() == removeFileButton) {
            onRemoveFiles();
        }else if (e.getSource() == closeTradeButton){
            onCloseTransaction();
        }
    }
    
    /**
     * 上传失败文件
     */
    private void findFilesUploadFailed(){
        // The failed view allows re-uploading or deleting but not adding files.
        addFileButton.setVisible(false);
        removeFileButton.setVisible(true);
        uploadButton.setVisible(true);
        closeTradeButton.setVisible(false);
        
        table.getColumnById("user_name").setVisible(false);
        
        findFilesInPath(ClientConfig.UploadFailedPath);
    }
    
    /**
     * 查找指定目录下的文件
     * @param path 路径
     */
    private void findFilesInPath(String path){
        // Creating a missing directory lets listFiles return an array, and the null check still
        // covers a directory that cannot be read.
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        File[] files = file.listFiles();
        XMLData data = null;
        List unUploadFiles = new ArrayList();
        for(int i=0; files !=null && i<files.length; i++){
            // Subdirectories are skipped, and only plain files become rows.
            if(files[i].isFile()){
                data = new XMLData();
                data.put("data_url", files[i].getAbsolutePath());
                // file_size is stored in the row, but no column of this table shows it.
                data.put("file_size", new Long(files[i].length()));
                long time = files[i].lastModified();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                // The time column shows the file's last-modified time in the default locale
                // format.
                data.put("upload_time", cal.getTime().toLocaleString());
                DataParserManager dpm = new DataParserManager();
                try{
                    // Values are read from inside the file for these six elements; the first
                    // becomes data_type_name and the other five go into data_owner, leaving out
                    // nulls, so a file with only en_code found gets data_owner {en_code=…}.
                    String elements[]={"data_type","en_code","pb_code","cb_code","ib_code","rg_code"};
                    String values[]=dpm.getElementValueFromFile(files[i],elements);
                    if(values[0]!=null){
                        data.put("data_type_name", values[0]);
                    }
                    Map data_owner=new HashMap();
                    for(int j=1;j<elements.length;j++){
                        if(values[j]!=null)data_owner.put(elements[j],values[j]);
                    }
                    data.put("data_owner",data_owner);  
                }catch(Exception e){
                }
               
                // If parsing throws, the row is still added but without data_type_name or
                // data_owner.
                unUploadFiles.add(data);
            }
        }
        // The whole table contents are replaced by the fresh scan.
        table.setData(unUploadFiles);
    }
    
    /**
     * 添加要上传的文件
     */
    private void onAddFiles(){
        // Several files can be picked at once, and each one is copied into the uploading directory
        // as a new pending row.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setPreferredSize(new Dimension(500,375));
        int returnVal = fileChooser.showOpenDialog(this);
        String file_url = null;
        if(returnVal==JFileChooser.APPROVE_OPTION){
            File[] file = fileChooser.getSelectedFiles();
            for(int i=0;i<file.length;i++){
                file_url = file[i].getAbsolutePath();
                if(file_url!=null){
                    List oldData = new ArrayList();
                    // The current table list is fetched again for each file, so each new row is
                    // appended to what is already shown.
                    oldData = table.getData();
                    if(oldData==null){
                        oldData = new ArrayList();
                    }
                    File file1 = new File(file_url);
                    // The destination is the uploading path plus the bare file name joined as a
                    // string, so the configured path must end with a separator.
                    File desFile = new File(ClientConfig.UploadingPath+file1.getName());
                    // A name already in the uploading directory is never overwritten; adding a.xml
                    // a second time shows this message and skips that file.
                    if(!desFile.exists()) {
                        new ExchangeHandle().copyFile(file1, file1.getName(), ClientConfig.UploadingPath);
                        XMLData data = new XMLData();
                        data.put("data_url", desFile.getAbsolutePath());
                        long time = desFile.lastModified();
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(time);
                        data.put("upload_time", cal.getTime().toLocaleString());
                        oldData.add(data);
                        // The table is refreshed after each copied file rather than once at the
                        // end.
                        table.setData(oldData);
                    } else{
                        JOptionPane.showMessageDialog(this,"文件在上传目录中已经存在，请删除原来的文件，或拷贝其他文件。");
                    }
                }
            }
        }
    }
    
    /**
     * 删除要上传的文件
     */
    private void onRemoveFiles(){
        // Checked files are deleted from disk and their rows dropped, going last to first.
        List files = table.getSelectedData();
        if(files!=null && files.size()>0){
            for(int i=files.size()-1;i>=0;i--){
                String fileName=(String)((Map)files.get(i)).get("data_url");
                File file = new File(fileName);
                if (file.exists()){
                    file.delete();
                }
                // The row is dropped even when the file was already gone from disk.
                refreshTable(fileName);
            }
        }else{
            JOptionPane.showMessageDialog(this,"请选择要删除的文件！","提示", JOptionPane.INFORMATION_MESSAGE);
        } 
        
       
    }
    
    /**
     * 关闭交易
     */
    private void onCloseTransaction(){
        String businessId = "";/**需要关闭的业务id**/
        String dataType = "";/**需要关闭的数据类型**/
        List selectList = table.getSelectedData();/**在table中选择的需要关闭状态的文件**/
        // Each checked row must carry business_id and data_type_name, which the rows loaded in the
        // closing view supply.
        if(selectList!=null && selectList.size()>0){
            for(int i=0;i<selectList.size();i++){
                Map fileMap = (Map)selectList.get(i);
                businessId = fileMap.get("business_id").toString();
                dataType = fileMap.get("data_type_name").toString();
                ExchangeHandle eh = new ExchangeHandle();
                try {
                    // On success the row is removed; on failure the HTML and RESULT tags are
                    // stripped from the error text, it is mapped to a message and shown, and the
                    // loop goes on with the next row.
                    eh.closeTransaction(businessId,dataType);
                    refreshTable(fileMap.get("data_url").toString());
                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(this,
                            UtilIExchangeConstant.getIExchangeConstantXML(e1.getMessage().replaceAll("<HTML>","").replaceAll("<RESULT>","").replaceAll("</RESULT>","").replaceAll("</HTML>","")),
                            "错误", JOptionPane.ERROR_MESSAGE);  
                }
            }
            // Shown after the loop ends, regardless of how many closes failed.
            JOptionPane.showMessageDialog(this,"关闭交易执行完毕！","提示", JOptionPane.INFORMATION_MESSAGE);
        }else{
            JOptionPane.showMessageDialog(this,"请选择要关闭的文件！","提示", JOptionPane.INFORMATION_MESSAGE);
        } 
    }
    
    /**
     * Three codes map to directory views; any other code falls into the try block, where only
     * FileClosing and FileClosed load data, so an unknown code leaves the table empty.
     */
    public void showData(int function) {
        this.function=function;
        if(this.function==Function.FileUploadFailed)
            findFilesUploadFailed();/**上传失败文件*/
        else if (this.function==Function.FileUploadNever)
            findFilesUploading();/**待上传文件*/            
        else if (this.function==Function.FileUploadSuccess)
            findFilesUploadSucces();/**已上传文件*/ 
        else  try{
            List fileList = new ArrayList();
            ExchangeHandle eh = new ExchangeHandle();  
            if(this.function==Function.FileClosing){      /**待关闭文件*/
                addFileButton.setVisible(false);
                removeFileButton.setVisible(false);
                uploadButton.setVisible(false);
                closeTradeButton.setVisible(true);
                table.getColumnById("user_name").setVisible(true);
                // The status filter is the two constants joined by a comma, giving a value like
                // "X,Y" that asks for businesses in either status.
                fileList = eh.findBusinessStatus((DataExchangeStatus.CONST_STATUS_TRADESUCESS)+","+(DataExchangeStatus.CONST_STATUS_TRADEFAIL));
            }else if(this.function==Function.FileClosed){        /**已经关闭交易的文件**/
                addFileButton.setVisible(false);
                removeFileButton.setVisible(false);
                uploadButton.setVisible(false);
                closeTradeButton.setVisible(false);
                table.getColumnById("user_name").setVisible(true);
                fileList = eh.findBusinessStatus((DataExchangeStatus.CONST_STATUS_CLOSESUCESS)+","+(DataExchangeStatus.CONST_STATUS_CLOSEFAIL));
            }
            table.setData(fileList);
        }catch(Exception e){
            // Errors whose text contains ws_Error_102 raise no dialog, but any error clears the
            // table.
            if(e.getMessage().indexOf("ws_Error_102")==-1)
                JOptionPane.showMessageDialog(this,UtilIExchangeConstant.getIExchangeConstantXML(e.getMessage().replaceAll("<HTML>","").replaceAll("<RESULT>","").replaceAll("</RESULT>","").replaceAll("</HTML>","")),"错误", JOptionPane.ERROR_MESSAGE);
            table.setData(null);
        }
            
    }
    
    /**
     * 已上传文件
     */
    private void findFilesUploadSucces() {
        // The succeeded view is read-only, with every button hidden.
        addFileButton.setVisible(false);
        removeFileButton.setVisible(false);
        uploadButton.setVisible(false);
        closeTradeButton.setVisible(false);
        
        table.getColumnById("user_name").setVisible(false);
        
        findFilesInPath(ClientConfig.UploadSuccPath);
    }

    
    /**
     * 刷新上传文件清单
     * @param fileName
     */
    private void refreshTable(String  fileName){
        // The method removes, from the list returned by getData, each row whose data_url equals
        // the given path exactly, and then fires a data-change event so the table repaints.
        List allfiles = table.getData();
        for(int j=0;j<allfiles.size();j++){
            Map file1 = (Map)allfiles.get(j);
            if(file1.get("data_url").equals(fileName)){
                allfiles.remove(file1);
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
        }
    }
}
