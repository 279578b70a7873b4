/*
 * Builds a Swing panel from an XML layout: a tree of exchange data types, plus a detail card and
 * two tables for the receiver systems and verify classes of the selected type. All data loading
 * and deleting goes through the shared UIExcDataTypeOperation held in edtp. Selecting a node by
 * click or by the up/down arrow keys goes through setData4DispCard, which fills the card and both
 * tables. Button and tree clicks reach mouseClicked through RefMouseAdapter, which branches on the
 * source's getId value to open the new, copy or modify dialog, delete a type, or show help.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FComboBox;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FTree;
import com.foundercy.pf.control.MessageBox;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.dictionary.control.FCard;
import com.foundercy.pf.framework.systemmanager.sysmodule.ui.UISysModuleOperation;
import com.foundercy.pf.util.Global;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.interfaces.LogClient;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 交换数据类型管理主界面：左侧为数据类型树，右侧显示所选数据类型的详细信息、
 * 接收端系统及验证类型。
 */
public class UIExcDataTypeMainPanel extends FPanel {

	private static final long serialVersionUID = 10000000000L;
	/**
	 * One operation object used by every method here, both for reloading the tree and for the
	 * relation lookups behind the detail tables.
	 */
	private UIExcDataTypeOperation edtp = new UIExcDataTypeOperation();
	private FPanel excDataTypePanel = null;
    /**
     * Has no access modifier, so other classes in this package can reach the tree directly.
     */
    FTree excDataTypeTree = null;
    private FCard excDataTypeDispCard = null;
	private FTable sysModuleTable = null;
	
	private FTable verifyModuleTable = null;
	
    /**
     * jbInit catches its own exceptions, so construction does not throw; a failure only leaves
     * later fields unset.
     */
    public UIExcDataTypeMainPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            LogClient.error(e.getMessage());
        }
    }

    public void jbInit() throws Exception {
        try {
        	UIControlFactory factory = new UIControlFactory(
    		    "gov/calridor/exchange/systemmanager/excdatatype/ui/UIExcDataTypeMain.xml", true);
        	excDataTypePanel = (FPanel) factory.createControl();
        	
        	//主窗口初始化区
        	this.setLayout(new BorderLayout());
        	this.add(excDataTypePanel, BorderLayout.CENTER);
        	// Each getSubControl result is cast directly, so a control id missing from the XML
        	// layout, or of another type, throws into the catch below and stops the rest of the
        	// setup.
        	excDataTypeTree = (FTree)excDataTypePanel.getSubControl("tree_excdatatype");
        	List excActionsList = edtp.getAllDataTypes();
            // Rows are keyed by data_type_code and labelled by data_type_name; the new and copy
            // branches repeat this exact call to reload the tree.
            excDataTypeTree.setDataBySpecCode(excActionsList,"data_type_code", "data_type_name" , "数据类型管理");
        	excDataTypeDispCard = (FCard) excDataTypePanel.getSubControl("card_displayed");  //显示数据的卡片
        	
        	//在控件界面为发送端系统代码字段赋值
        	FComboBox excdatatypeCom = (FComboBox)excDataTypeDispCard.getSubControl("sender_system_code");
        	UISysModuleOperation modOp = new UISysModuleOperation();
        	List appList = modOp.getAllSysApps();
        	// With two apps (sys_id 01 named A, sys_id 02 named B) the string becomes " # +01#01
        	// A+02#02 B". Each entry after "+" has the sys_id before "#" and the sys_id plus
        	// sys_name after it.
        	String model_str = " # ";
			for(int i=0; i<appList.size(); i++){
				model_str += "+" +((XMLData)appList.get(i)).get("sys_id")+"#"+((XMLData)appList.get(i)).get("sys_id")+" "
				+((XMLData)appList.get(i)).get("sys_name");
			}
			excdatatypeCom.setRefModel(model_str);

        	sysModuleTable = (FTable) excDataTypePanel.getSubControl("table_receiversystem");
        	verifyModuleTable = (FTable) excDataTypePanel.getSubControl("table_verifyclass");
            
        	// Tree mouse events go to mouseClicked. Arrow-key moves raise no mouse event, so the
        	// key listener refreshes the details on key release.
        	excDataTypeTree.addMouseListener(new RefMouseAdapter(this));
        	excDataTypeTree.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN){
                    	setData4DispCard(excDataTypeTree.getSelectedData());
                    }
                }
            });
        	
            // Every button under this panel gets the same adapter, so mouseClicked tells them
            // apart only by their getId value.
            List list = UITools.getControlByType(this , "button");
            for(int i = 0 ; list != null && i < list.size() ; i ++) {
            	((FButton)list.get(i)).addMouseListener(new RefMouseAdapter(this));
            }
         
        } catch (Exception e) {
            e.printStackTrace();
            LogClient.error(e.getMessage());
        }
    }

    public void mouseClicked(MouseEvent e) {
    	// For any button other than the left one, id stays empty and no branch below matches. If
    	// the source has no getId method, the error is logged and the click is dropped.
    	String id = "";
    	if (e.getButton() == MouseEvent.BUTTON1) {
    		try {
                Method m = e.getSource().getClass().getMethod("getId", null);
                id = (String) m.invoke(e.getSource(), null);
            } catch (Exception el) {
                LogClient.error(el.getMessage());
                return;
            }
    	}
    	
		//新建功能界面的实现
    	if(id.equalsIgnoreCase("btn_new")) {
    		// With a node selected the dialog opens in "copy" mode, otherwise in "new" mode. In
    		// both cases the tree is reloaded from edtp once the dialog constructor returns.
    		if(excDataTypeTree.getSelectionCount() > 0) {
    			new UIExcDataTypeNew(Global.mainFrame, this, excDataTypeTree , "copy");
    			List excActionsList = edtp.getAllDataTypes();
                excDataTypeTree.setDataBySpecCode(excActionsList,"data_type_code", "data_type_name" , "数据类型管理");
    		} else {
    			new UIExcDataTypeNew(Global.mainFrame, this, excDataTypeTree , "new");
    			List excActionsList = edtp.getAllDataTypes();
                excDataTypeTree.setDataBySpecCode(excActionsList,"data_type_code", "data_type_name" , "数据类型管理");
    		}
    	}	
    	
		//删除功能界面的实现
    	if(id.equalsIgnoreCase("btn_delete")) {
    		if(excDataTypeTree.getSelectionCount() > 0) {
    			try {
    				MessageBox msg = new MessageBox("确定删除此数据结构吗？" , 2 , 3);
                    msg.setVisible(true);
                    // A result of 1 is taken as confirmation; any other result leaves the data
                    // untouched.
                    if(msg.result == 1) {
                    	XMLData selectedData = excDataTypeTree.getSelectedData();
                    	
                    	//如果数据类型在数据类型接收关系表或数据类型验证关系表中有关联数据
                    	String datatypecode = selectedData.get("data_type_code").toString();
                    	// A non-null value means related rows exist. The string lists one marker
                    	// per related table and is shown in the second prompt.
                    	if(getAssociatedTableNameByActionDataTypeCode(datatypecode)!= null) {
                    		MessageBox msgA = new MessageBox("在" + getAssociatedTableNameByActionDataTypeCode(datatypecode) +"表中存在与此应用系统相关联的数据，确定删除此应用系统？",2,3);
                    		msgA.setVisible(true);
                    		if (msgA.result==1){
                    			//首先按数据类型代码删除
                    			edtp.deleteExcDataTypeByDataTypeCode(datatypecode);
                    			
                    			//其次如果数据类型验证关系表中有数据，再删除该数据类型下的验证类型
                    			String ifstr = getAssociatedTableNameByActionDataTypeCode(datatypecode).toString();
                    			// Verify relations are deleted only when their marker is present.
                    			// This check queries both relation lists again.
                    			if (ifstr.indexOf("<EXC_VERIFY_RELATION>") != -1){
                    				edtp.deleteExcVerifyRelationByDataTypeCode(datatypecode);
                    			}
                    		}
                    		else
                    		{
                    			return;
                    		}
                    	}
                    	else
                    	{
                    		// With no related rows, the record is deleted through the selected
                    		// data object rather than by its code.
                    		edtp.deleteExcDataType(selectedData);
                    	}

                    	// The node is removed locally instead of reloading the tree, and the
                    	// details are cleared because their record is gone.
                    	excDataTypeTree.deleteSelectedData();
                    	//清空详细信息的显示
                    	setData4DispCard(null);
                    	MessageBox.msgBox(Global.mainFrame, "数据类型信息删除成功！", 2);
                    }
                } catch(Exception ex) {
                    // Any exception in the delete path shows this generic message. The tree node
                    // stays, because deleteSelectedData runs only after the deletes succeed.
                    MessageBox msg = new MessageBox("删除数据失败，请检查！" , 2 , 1);
                    msg.setVisible(true);
                }
    		} else {
    			MessageBox msg = new MessageBox("请选择您要删除的数据！" , 2 , 1);
                msg.setVisible(true);
    		}
    	}
    	
    	//点击“修改”按钮后，弹出修改窗口
    	if(id.equalsIgnoreCase("btn_modify")) {
    		// Modify needs real selected data, not just a selection count. Unlike the new branch,
    		// the tree is not reloaded here.
    		if(excDataTypeTree.getSelectionCount() > 0 && excDataTypeTree.getSelectedData() != null) {
    			new UIExcDataTypeNew(Global.mainFrame, this, excDataTypeTree , "modify");
    		} else {
    			MessageBox msg = new MessageBox("请选择您要修改的数据！" , 2 , 1);
                msg.setVisible(true);
    		}
    	}	
    	
    	if(id.equalsIgnoreCase("btn_help")) {
    		edtp.help("com/foundercy/exchange/systemmanager/excdatatype/ui/help.htm");
    	}
    	
    	if (id.equalsIgnoreCase("tree_excdatatype")) {
           // A single click shows the details; a double click opens the modify dialog.
           if (e.getClickCount() == 1) {
               setData4DispCard(excDataTypeTree.getSelectedData());
           } else if (e.getClickCount() == 2) {
        	   //如果点击到空白区域，行索引为-1，不应执行操作
        	   if( (excDataTypeTree.getRowForLocation(e.getX(), e.getY()) != -1) 
        		   &&(excDataTypeTree.getSelectionCount() > 0 && excDataTypeTree.getSelectedData() != null)) {
        		   new UIExcDataTypeNew(Global.mainFrame, this, excDataTypeTree , "modify");
        	   }
           }
       }
    }
    
    //用于设置详细信息的显示，如果点击到子节点，则显示该子节点信息；如果点击到空白区域，取消选择，详细信息显示空白
    public void setData4DispCard(XMLData selectedData) {
    	if(selectedData != null) {
    		excDataTypeDispCard.setData(null);
        	excDataTypeDispCard.setData(selectedData);
        	// This code keys both relation lookups, and each table shows whatever list comes back.
        	String datatypecode = (String) selectedData.get("data_type_code");
        	//对于数据类型接收关系表相关联的数据进行显示
            List sysIds = edtp.findExcDataTypeReceiverByDataTypeCode(datatypecode);
            setMainViewSysAppTableData(sysIds);
            
            //对于数据类型验证关系表相关联的数据进行显示
            List verifyType = edtp.findExcVerifyTypeClassByDataTypeCode(datatypecode);
            setMainViewVerifyTypeClassTableData(verifyType);
        } else {
        	// A null argument clears the card and both tables; the delete branch relies on this.
        	excDataTypeDispCard.setData(null);
            sysModuleTable.setData(null);
            
            verifyModuleTable.setData(null);
    	}
    }

    //判断数据类型代码是否存在
    protected boolean isDataTypeCodeExist(String newMenuCode) {
        // Linear, case-sensitive scan of the tree's rows. Each row must be a HashMap with a
        // non-null data_type_code, or the cast or equals call throws.
        for (int i = 0; i < excDataTypeTree.getData().size(); i++) {
            HashMap m = (HashMap) excDataTypeTree.getData().get(i);
            String datatypecode = (String) m.get("data_type_code");
            if (datatypecode.equals(newMenuCode)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Thin wrappers that set or read the two detail tables directly.
     */
    protected void setMainViewSysAppTableData(List sysApps) {
    	sysModuleTable.setData(sysApps);
    }
    
    protected void setMainViewVerifyTypeClassTableData(List verifyType) {
    	verifyModuleTable.setData(verifyType);
    }

    protected List getMainViewSysAppTableData() {
    	return sysModuleTable.getData();
    }
    
    protected List getMainViewVerifyTypeTableData() {
    	return verifyModuleTable.getData();
    }
    
  //判断数据类型代码哪个表中存在
    private Object getAssociatedTableNameByActionDataTypeCode(String datatypecode) {
    	// Markers are appended in a fixed order, receiver first. When both tables have rows the
    	// result is "<EXC_DATA_TYPE_RECEIVER>\n<EXC_VERIFY_RELATION>\n"; when neither does, the
    	// empty buffer makes the method return null.
    	StringBuffer tableNameStrBuf = new StringBuffer();
        List associatedDataTypeReceiver = edtp.findExcDataTypeReceiverByDataTypeCode(datatypecode);
        if (associatedDataTypeReceiver != null && associatedDataTypeReceiver.size() > 0) {
        	tableNameStrBuf.append("<EXC_DATA_TYPE_RECEIVER>\n");
        }
        
        List associatedVerifyRelation = edtp.findExcVerifyTypeClassByDataTypeCode(datatypecode);
        if (associatedVerifyRelation != null && associatedVerifyRelation.size() > 0) {
        	tableNameStrBuf.append("<EXC_VERIFY_RELATION>\n");
        }
        

        if(tableNameStrBuf.toString().trim().equals("")) {
        	return null;
        }
		return tableNameStrBuf.toString(); 	
        
        	
    }


   
}
