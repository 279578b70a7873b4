/*
 * Builds a Swing settings panel for the data-exchange client settings, which live in static
 * ClientConfig fields: four directory paths, three auto-task switches with minute intervals, a
 * ciphertext flag, and the point-to-point receiver and data-type codes. showData copies
 * ClientConfig into the widgets and remembers the function code it was given. The Apply and Save
 * buttons run applyConfig, which validates every widget before writing anything back to
 * ClientConfig; Save then also calls ClientConfigTool.saveConfig. Restore calls
 * ClientConfigTool.loadConfig and re-runs showData with the remembered function code. Each
 * checkbox controls whether its dependent fields are editable, and each "..." button fills its
 * path field from a directory chooser.
 */
package gov.calridor.exchange.tools.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FIntegerField;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FTextField;
import com.foundercy.pf.control.RowPreferedLayout;
import com.foundercy.pf.control.TableConstraints;

import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.tools.common.ClientConfigTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 设置数据交换相关参数的面板.
 */
public class SetExchangeParaPanel extends JPanel implements IShowData, ActionListener {

    private static final long serialVersionUID = -1785249673474633499L;

    /**
     * actionPerformed tells these three buttons apart by comparing the event source with these
     * references, so each one must be created once and registered with this panel as its listener.
     */
    private FButton saveButton = null;
    private FButton restoreButton = null;
    private FButton applyButton = null;

    /**
     * Each auto-task checkbox is paired with a minute-interval field. The field is editable only
     * while the box is ticked, but applyConfig reads and requires the interval even when the box
     * is unticked.
     */
    private JCheckBox autoDownloadCheckbox = null;
    private FIntegerField autoDownloadIntevalField = null;
    
    private JCheckBox autoUploadCheckbox = null;
    private JCheckBox autoCallBackCheckbox = null;
    private FIntegerField autoCallBackIntevalField = null;
    private FIntegerField autoUploadIntevalField = null;

    /**
     * The four directory paths are written to ClientConfig with a trailing separator added if
     * missing. Each one gets its value either from typing or from its chooser button below.
     */
    private FTextField downloadFilePathField = null;
    private FTextField uploadingFilePathField = null;
    private FTextField uploadSuccFilePathField = null;
    private FTextField uploadFailedFilePathField = null;
    
    private FButton downDirChooserBtn = null;
    private FButton uploadingDirChooserBtn = null;
    private FButton uploadSuccDirChooserBtn = null;
    private FButton uploadFailedDirChooserBtn = null;
    
    /**
     * When isPointToPoint is ticked, receiverCode and dataType_code must be non-empty. When it is
     * unticked, their values are still copied to ClientConfig unchanged.
     */
    private JCheckBox isCryptographCheckbox = null;
    private JCheckBox isPointToPoint = null;
    private FTextField receiverCode = null;
    private FTextField dataType_code = null;

    /**
     * Holds the argument of the last showData call so that Restore can repaint the panel with the
     * same value; nothing else in this panel reads it.
     */
    private int function;

    /**
     * The panel starts with empty widgets, and showData must be called to load ClientConfig values
     * into them. Calling applyConfig before that would fail validation on the empty paths.
     */
    public SetExchangeParaPanel() {
        init();
    }

    /**
     * 加载页面
     *
     */
    private void init() {
        // 添加保存，恢复，应用按钮
        JPanel toolBarPanel = createToolBarPanel();
        
        // The path fields and their buttons must exist before createParaPanel runs, because it
        // adds them to the layout without creating them; changing this order would add null
        // components.
        setDownloadFilePath();
        setUploadingFilePath();
        setUploadSuccFilePath();
        setUploadFailedFilePath();
        
        
        // createParaPanel creates the checkbox, interval and point-to-point widgets itself before
        // placing them, so only the path widgets have to be created ahead of it.
        JPanel paraPanel=createParaPanel();
        
        this.setLayout(new RowPreferedLayout(1));
        this.add(paraPanel, new TableConstraints(14, 1));
        this.add(toolBarPanel, new TableConstraints(2, 1));
        // A blank trailing panel is added below the toolbar, after the parameter block and the
        // buttons.
        this.add(new JPanel(), new TableConstraints(2, 1));
    }

    /**
     * Builds the centred Save, Restore and Apply row. All three buttons route their clicks to this
     * panel's own actionPerformed and have Alt mnemonics S, R and A.
     */
    private JPanel createToolBarPanel() {
        JPanel toolBarPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
        
        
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

        
        toolBarPanel.add(saveButton);
        toolBarPanel.add(restoreButton);
        toolBarPanel.add(applyButton);
        return toolBarPanel;
    }
    
	/**
	 * Creates the download-path field and its "..." button; the other three path setters follow
	 * the same pattern and differ only in title and target field.
	 */
	private void setDownloadFilePath(){
		downloadFilePathField = new FTextField();
		downloadFilePathField.setTitle(" 下载文件存储路径：");
		downloadFilePathField.setProportion(0.33f);
		downDirChooserBtn = new FButton();
		downDirChooserBtn.setText("...");
		
		// The anonymous listener keeps its own JFileChooser, so each path button has a separate
		// chooser that is built on the first click and reused afterwards, keeping the directory it
		// was last in.
		downDirChooserBtn.addActionListener(new ActionListener() {
        	JFileChooser fileChooser = null;
        	@Override
			public void actionPerformed(ActionEvent ev) {
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
					// Directories only, because every path here names a folder into which files
					// are stored or read.
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setPreferredSize(new Dimension(500, 375));
				}
				int returnVal = fileChooser.showOpenDialog(SetExchangeParaPanel.this); // 返回所选择文件的状态
				// On Cancel or a dialog error the field keeps its previous text, so the chooser
				// can never clear a path.
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					downloadFilePathField.setValue(file.getAbsolutePath());
				}
			}
        });
	}
	
	/**
	 * Same pattern as the download path, applied to the folder holding files waiting to upload.
	 */
	private void setUploadingFilePath(){
		uploadingFilePathField = new FTextField();
		uploadingFilePathField.setTitle(" 待上传文件路径：");
		uploadingFilePathField.setProportion(0.33f);
		uploadingDirChooserBtn = new FButton();
		uploadingDirChooserBtn.setText("...");
		
		uploadingDirChooserBtn.addActionListener(new ActionListener() {
        	JFileChooser fileChooser;
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setPreferredSize(new Dimension(500, 375));
				}
				int returnVal = fileChooser.showOpenDialog(SetExchangeParaPanel.this); // 返回所选择文件的状态
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					uploadingFilePathField.setValue(file.getAbsolutePath());
				}
			}
        });
	}
	
	/**
	 * Same pattern, applied to the folder that receives successfully uploaded files.
	 */
	private void setUploadSuccFilePath(){
		uploadSuccFilePathField = new FTextField();
		uploadSuccFilePathField.setTitle(" 上传成功文件存储路径：");
		uploadSuccFilePathField.setProportion(0.33f);
		uploadSuccDirChooserBtn = new FButton();
		uploadSuccDirChooserBtn.setText("...");
		
		uploadSuccDirChooserBtn.addActionListener(new ActionListener() {
        	JFileChooser fileChooser;
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setPreferredSize(new Dimension(500, 375));
				}
				int returnVal = fileChooser.showOpenDialog(SetExchangeParaPanel.this); // 返回所选择文件的状态
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					uploadSuccFilePathField.setValue(file.getAbsolutePath());
				}
			}
        });
	}
	
	/**
	 * Same pattern, applied to the folder that receives files whose upload failed.
	 */
	private void setUploadFailedFilePath(){
		uploadFailedFilePathField = new FTextField();
		uploadFailedFilePathField.setTitle(" 上传失败文件存储路径：");
		uploadFailedFilePathField.setProportion(0.33f);
		uploadFailedDirChooserBtn = new FButton();
		uploadFailedDirChooserBtn.setText("...");
		
		uploadFailedDirChooserBtn.addActionListener(new ActionListener() {
        	JFileChooser fileChooser;
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
					fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fileChooser.setPreferredSize(new Dimension(500, 375));
				}
				int returnVal = fileChooser.showOpenDialog(SetExchangeParaPanel.this); // 返回所选择文件的状态
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					uploadFailedFilePathField.setValue(file.getAbsolutePath());
				}
			}
        });
	}

    /**
     * Lays out the parameter block in the order: four path rows, three checkbox/interval pairs,
     * the ciphertext box, then a grey-bordered sub-panel for the point-to-point settings.
     * setAutoDownload and the other setters must run first so the fields they assign are non-null
     * when added.
     */
    private JPanel createParaPanel() {
    	JPanel panel=new JPanel(new RowPreferedLayout(10));
        
    	setAutoDownload();
    	setAutoUpload();
    	setAutoCallBack();
    	setIsPointToPoint();
    	
    	

		// The ciphertext checkbox has no listener and controls no other widget; its state is read
		// only in applyConfig.
		isCryptographCheckbox = new JCheckBox();
		isCryptographCheckbox.setText(" 是否密文");
		
    	panel.add(downloadFilePathField,new TableConstraints(1,8));
    	panel.add(downDirChooserBtn,new TableConstraints(1,1));
    	panel.add(uploadingFilePathField,new TableConstraints(1,8));
    	panel.add(uploadingDirChooserBtn,new TableConstraints(1,1));
    	panel.add(uploadSuccFilePathField,new TableConstraints(1,8));
    	panel.add(uploadSuccDirChooserBtn,new TableConstraints(1,1));
    	panel.add(uploadFailedFilePathField,new TableConstraints(1,8));
    	panel.add(uploadFailedDirChooserBtn,new TableConstraints(1,1));
    	
    	panel.add(autoDownloadCheckbox,new TableConstraints(1,4));
    	panel.add(autoDownloadIntevalField,new TableConstraints(1,4));
    	panel.add(autoUploadCheckbox,new TableConstraints(1,4));
    	panel.add(autoUploadIntevalField,new TableConstraints(1,4));
    	panel.add(autoCallBackCheckbox,new TableConstraints(1,4));
    	panel.add(autoCallBackIntevalField,new TableConstraints(1,4));
    	
    	panel.add(isCryptographCheckbox,new TableConstraints(1,8));

		// Grouping the point-to-point checkbox with the two code fields makes their enable/disable
		// relationship visible as one bordered block.
		FPanel panel_p2p = new FPanel();
		panel_p2p.setLayout(new RowPreferedLayout(10));
    	panel_p2p.add(isPointToPoint,new TableConstraints(1,8));
    	panel_p2p.add(receiverCode,new TableConstraints(1,10));
    	panel_p2p.add(dataType_code,new TableConstraints(1,10));
    	panel_p2p.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        
        panel.add(panel_p2p,new TableConstraints(4,8));
        panel.setBorder(BorderFactory.createTitledBorder("数据交换参数"));
        return panel;
     }

	/**
	 * Creates the auto-download checkbox and interval field. Its listener fires only on user
	 * clicks, so showData sets the field's initial editability separately.
	 */
	private void setAutoDownload(){
        autoDownloadCheckbox = new JCheckBox();
        autoDownloadCheckbox.setText(" 是否自动下载文件");
        
        autoDownloadIntevalField = new FIntegerField();
        autoDownloadIntevalField.setTitle("时间间隔(分钟)：");
        autoDownloadIntevalField.setTitleAdapting(true);
        
        // JCheckBox.setSelected does not fire ActionEvents, which is why showData repeats this
        // editability logic instead of relying on this listener.
        autoDownloadCheckbox.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(autoDownloadCheckbox.isSelected())
					autoDownloadIntevalField.setEditable(true);
				else
					autoDownloadIntevalField.setEditable(false);
			}
		});
	}
	
	/**
	 * Same checkbox-to-interval wiring as auto-download, for automatic upload.
	 */
	private void setAutoUpload(){
		autoUploadCheckbox = new JCheckBox();
        autoUploadCheckbox.setText(" 是否自动上传文件");

        autoUploadIntevalField = new FIntegerField();
        autoUploadIntevalField.setTitle("时间间隔(分钟)：");
        autoUploadIntevalField.setTitleAdapting(true);
        
        autoUploadCheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(autoUploadCheckbox.isSelected())
					autoUploadIntevalField.setEditable(true);
				else
					autoUploadIntevalField.setEditable(false);
			}
        });
	}
	
	/**
	 * Same checkbox-to-interval wiring, for automatically handling callback data that has not yet
	 * been processed.
	 */
	private void setAutoCallBack(){
		autoCallBackCheckbox = new JCheckBox();
		autoCallBackCheckbox.setText(" 是否自动处理未处理反馈数据：");
		
        autoCallBackIntevalField = new FIntegerField();
        autoCallBackIntevalField.setTitle("时间间隔(分钟)：");
        autoCallBackIntevalField.setTitleAdapting(true);
        
        autoCallBackCheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(autoCallBackCheckbox.isSelected())
					autoCallBackIntevalField.setEditable(true);
				else
					autoCallBackIntevalField.setEditable(false);
			}
		});
	}
	
	/**
	 * Creates the point-to-point checkbox, which makes both code fields editable when ticked and
	 * read-only when unticked.
	 */
	private void setIsPointToPoint(){
		isPointToPoint = new JCheckBox();
		isPointToPoint.setText("点对点");
		
		receiverCode = new FTextField();
		receiverCode.setTitle("接收用户编码：");
		
		dataType_code =  new FTextField();
		dataType_code.setTitle("数据类型编码：");
		
		isPointToPoint.addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e) {
				if(isPointToPoint.isSelected()){
					receiverCode.setEditable(true);
					dataType_code.setEditable(true);
				}else{
					receiverCode.setEditable(false);
					dataType_code.setEditable(false);
				}
			}
		});
	}
    
    /**
     * Apply shows a message only on success; on failure the validation dialog from applyConfig is
     * the only feedback.
     */
    public void actionPerformed(ActionEvent e) {
    	if (e.getSource() == applyButton) {
            if(applyConfig())
            	JOptionPane.showMessageDialog(this, "应用成功！");
        } else if (e.getSource() == saveButton) {
            // Short-circuit order matters: saveConfig runs only after applyConfig has written
            // valid values. If validation fails, the user sees the validation dialog and then
            // "保存失败".
            if (applyConfig() && ClientConfigTool.saveConfig())
            	JOptionPane.showMessageDialog(this, "保存成功！");
            else
            	JOptionPane.showMessageDialog(this, "保存失败！");
        } else if (e.getSource() == restoreButton) {
            // Restore reloads through ClientConfigTool and then redraws every widget from
            // ClientConfig, discarding edits that were not applied.
            ClientConfigTool.loadConfig();
            showData(function);
        }
    }
    
    /**
     * 验证对话框中输入的信息，合法时写入 ClientConfig.
     * @return 验证通过并已写入返回 true，否则返回 false
     */
    private boolean applyConfig() {
        String msg = "";
        
        // The path fields are cast to String and the interval fields to Number; applyConfig relies
        // on these FTextField and FIntegerField value types.
        String dowloadPath = (String)downloadFilePathField.getValue();
        String uploadingPath = (String)uploadingFilePathField.getValue();
        String uploadSuccPath = (String)uploadSuccFilePathField.getValue();
        String uploadFailedPath = (String)uploadFailedFilePathField.getValue();
        
        Number autoDownloadInteval = (Number)autoDownloadIntevalField.getValue();
        Number autoUploadInteval = (Number)autoUploadIntevalField.getValue();
        Number autoCallBackInteval = (Number)autoCallBackIntevalField.getValue();
        String receiveCode = (String)receiverCode.getValue();
        String dataType = (String)dataType_code.getValue();
        
        // Path checks trim first, so a path of only spaces counts as empty. All messages are
        // collected so the user sees every missing item in one dialog.
        if (dowloadPath == null || dowloadPath.trim().equals("")) {
            msg += "下载文件存储路径不能为空\n";
        }
        
        if (uploadingPath == null || uploadingPath.trim().equals("")) {
            msg += "上传文件存储路径不能为空\n";
        }
        
        if (uploadSuccPath == null || uploadSuccPath.trim().equals("")) {
            msg += "上传成功文件存储路径不能为空\n";
        }
        
        if (uploadFailedPath == null || uploadFailedPath.trim().equals("")) {
            msg += "上传失败文件存储路径不能为空\n";
        }
        
        // Interval checks test only for null. No range is enforced, so 0 or a negative number
        // passes through to ClientConfig.
        if (autoDownloadInteval == null) {
            msg += "自动下载时间间隔为空\n";
        }
        
        if (autoUploadInteval == null) {
            msg += "自动上传时间间隔为空\n";
        }
        
        if (autoCallBackInteval == null) {
            msg += "自动处理反馈数据时间间隔为空\n";
        }
        
        // Returning here means the point-to-point checks below run only after all paths and
        // intervals are present, so the user sees at most one group of errors at a time.
        if (!msg.equals("")) {
            JOptionPane.showMessageDialog(this, msg);
            return false;
        }
        
        // The two codes are required only in point-to-point mode, and unlike the paths they are
        // compared without trimming.
        if(isPointToPoint.isSelected()){
        	if (receiveCode == null || receiveCode.equals("")) {
        		msg += "接收用户编码不能为空\n";
        	}
        	
        	if (dataType == null || dataType.equals("")) {
        		msg += "数据类型编码不能为空\n";
        	}
        	if (!msg.equals("")) {
            	 JOptionPane.showMessageDialog(this, msg);
            	 return false;
            }
        }
        
        // Nothing is written to ClientConfig until every check has passed, so a failed Apply or
        // Save leaves ClientConfig exactly as it was.
        ClientConfig.isCrypted =  isCryptographCheckbox.isSelected();
        ClientConfig.isPoint_point = isPointToPoint.isSelected();
        ClientConfig.receiver = receiveCode;
        ClientConfig.dataType = dataType;
        
        ClientConfig.AutoDownloadEnabled = autoDownloadCheckbox.isSelected();
        // Re-reads the field instead of reusing the local, and intValue drops any fraction; the
        // earlier null check ensures this cast and unboxing succeed.
        ClientConfig.AutoDownloadInteval =  ((Number) autoDownloadIntevalField.getValue()).intValue();
        
    	ClientConfig.AutoUploadEnabled = autoUploadCheckbox.isSelected();
    	ClientConfig.AutoUploadInteval = ((Number) autoUploadIntevalField.getValue()).intValue();
        
    	ClientConfig.AutoCallBackHandleEnabled = autoCallBackCheckbox.isSelected();
    	ClientConfig.CallBackHandleInteval = ((Number) autoCallBackIntevalField.getValue()).intValue();
    	
    	// Each path is stored with a trailing separator. For example, "D:\exchange\down" becomes
    	// "D:\exchange\down" plus File.separator, while "D:\exchange\down\" or "/data/down/" is
    	// kept as entered.
    	ClientConfig.DownloadPath = (String) downloadFilePathField.getValue();
    	if(!(ClientConfig.DownloadPath.endsWith("/")||ClientConfig.DownloadPath.endsWith("\\")))
    		ClientConfig.DownloadPath +=File.separator;
    	ClientConfig.UploadingPath = (String) uploadingFilePathField.getValue();
    	if(!(ClientConfig.UploadingPath.endsWith("/")||ClientConfig.UploadingPath.endsWith("\\")))
    		ClientConfig.UploadingPath +=File.separator;
    	ClientConfig.UploadSuccPath = (String) uploadSuccFilePathField.getValue();
    	if(!(ClientConfig.UploadSuccPath.endsWith("/")||ClientConfig.UploadSuccPath.endsWith("\\")))
    		ClientConfig.UploadSuccPath +=File.separator;
    	ClientConfig.UploadFailedPath = (String) uploadFailedFilePathField.getValue();
    	if(!(ClientConfig.UploadFailedPath.endsWith("/")||ClientConfig.UploadFailedPath.endsWith("\\")))
    		ClientConfig.UploadFailedPath +=File.separator;
    	
        return true;
    }

    /**
     * Implements IShowData by loading every widget from ClientConfig and setting each dependent
     * field's editability to match its checkbox value, since setSelected raises no action events.
     */
    public void showData(int function) {
    	// Stored before anything else so that a later Restore calls showData again with the same
    	// value.
    	this.function = function;
    	autoDownloadCheckbox.setSelected(ClientConfig.AutoDownloadEnabled);
        // Intervals are wrapped as Integer objects for FIntegerField. This is the type that
        // applyConfig later reads back as a Number.
        autoDownloadIntevalField.setValue(new Integer(ClientConfig.AutoDownloadInteval));
        if(ClientConfig.AutoDownloadEnabled)
        	autoDownloadIntevalField.setEditable(true);
        else
        	autoDownloadIntevalField.setEditable(false);
        
        autoCallBackCheckbox.setSelected(ClientConfig.AutoCallBackHandleEnabled);
        autoCallBackIntevalField.setValue(new Integer(ClientConfig.CallBackHandleInteval));
        if(ClientConfig.AutoCallBackHandleEnabled)
        	autoCallBackIntevalField.setEditable(true);
        else
        	autoCallBackIntevalField.setEditable(false);
        
        autoUploadCheckbox.setSelected(ClientConfig.AutoUploadEnabled);
        autoUploadIntevalField.setValue(new Integer(ClientConfig.AutoUploadInteval));
        if(ClientConfig.AutoUploadEnabled)
        	autoUploadIntevalField.setEditable(true);
        else
        	autoUploadIntevalField.setEditable(false);
        
        // The stored paths already end with the separator added by applyConfig, so after an Apply
        // the fields show that trailing separator.
        downloadFilePathField.setValue(ClientConfig.DownloadPath);
        uploadingFilePathField.setValue(ClientConfig.UploadingPath);
        uploadSuccFilePathField.setValue(ClientConfig.UploadSuccPath);
        uploadFailedFilePathField.setValue(ClientConfig.UploadFailedPath);
        
        // The codes are filled here regardless of mode, and both branches below set them again
        // with the same values.
        receiverCode.setValue(ClientConfig.receiver);
        dataType_code.setValue(ClientConfig.dataType);
       
        isCryptographCheckbox.setSelected(ClientConfig.isCrypted);
        // The two branches differ only in editability: true when point-to-point is on, false when
        // it is off. The selection state and code values they set are the same in both.
        if(ClientConfig.isPoint_point){
        	receiverCode.setEditable(true);
        	dataType_code.setEditable(true);
        	isPointToPoint.setSelected(ClientConfig.isPoint_point);
        	receiverCode.setValue(ClientConfig.receiver);
        	dataType_code.setValue(ClientConfig.dataType);
        }else{
        	receiverCode.setEditable(false);
        	dataType_code.setEditable(false);
        	isPointToPoint.setSelected(ClientConfig.isPoint_point);
        	receiverCode.setValue(ClientConfig.receiver);
        	dataType_code.setValue(ClientConfig.dataType);
        }
    }
    
   
}
