/*
 * A modal dialog for adding, copying or modifying an exchange data type. jbInit builds its card,
 * sender-system combo and two tables (receiver systems and verify types) from an XML layout,
 * seeded from the tree's selected node and the parent panel's tables. Each button gets a
 * RefMouseAdapter bound to this dialog, and mouseClicked dispatches on the clicked control's id.
 * On OK, edit_type picks createDataType or modifyDataType. Both validate through inputValidated
 * and persist through the two operation objects, then the dialog inserts or moves the node in the
 * shared FTree, refreshes the parent panel's display card and disposes itself.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FComboBox;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FTextField;
import com.foundercy.pf.control.FTree;
import com.foundercy.pf.control.MessageBox;
import com.foundercy.pf.control.PfTreeNode;
import com.foundercy.pf.control.RefActionListener;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.dictionary.control.FCard;
import com.foundercy.pf.framework.systemmanager.sysmodule.ui.UISysModuleOperation;
import com.foundercy.pf.util.Global;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.interfaces.LogClient;

import gov.calridor.exchange.systemmanager.verifytype.ui.UIExcVerifyTypeOperation;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import mappingfiles.sysdb.ExcVerifyRelation;

public class UIExcDataTypeNew  extends JDialog  {
	private static final long serialVersionUID = 1L;
	/**
	 * Persists the data type record and its receiver rows, and deletes by code when a code
	 * changes.
	 */
	private UIExcDataTypeOperation edtp = new UIExcDataTypeOperation();

	private UIExcVerifyTypeOperation evtp = new UIExcVerifyTypeOperation();

	private FTree tree = null;

	private FPanel panel_excdatatypeedit = null;

	private FCard card_edit = null;

	/**
	 * Card data captured by createDataType; only the new/copy branch of mouseClicked reads it
	 * afterwards to label the new tree node.
	 */
	private XMLData xmlData = null;

	private UIExcDataTypeMainPanel parentPanel = null;

	private FTable sysModuleTable = null;

	private FTable verifyModuleTable = null;

	/**
	 * Set by modifyDataType after a successful save, then read by mouseClicked to relabel and
	 * possibly move the edited node.
	 */
	private XMLData newXmlData = null;

	/**
	 * The tree selection at the time the dialog opened. In modify mode it supplies the old code
	 * for change detection and for the duplicate check.
	 */
	private XMLData oldXmlData = null;

	/**
	 * Compared case-insensitively with "new", "copy" and "modify". Any other value makes OK only
	 * stop table editing.
	 */
	String edit_type="";
	public UIExcDataTypeNew(JFrame frame, UIExcDataTypeMainPanel parentPanel,
			FTree tree,String edit_type) {
		// The dialog is modal, so the setVisible(true) at the end of jbInit blocks this
		// constructor until the dialog is disposed.
		super(frame, "增加数据类型", true);
		this.tree = tree;
		this.edit_type=edit_type;
		this.parentPanel = parentPanel;
		try {
			jbInit();
		} catch (Exception e) {
			LogClient.error(e.getMessage());
		}
	}
	
	/**
	 * Builds no UI; tree, tables and card stay null.
	 */
	public UIExcDataTypeNew()
	{
		
	}
	private void jbInit() {
		try {
			UIControlFactory factory = new UIControlFactory(
					"gov/calridor/exchange/systemmanager/excdatatype/ui/UIExcDataTypeEdit.xml",
					true);
			panel_excdatatypeedit = (FPanel) factory
					.createControlById("panel_excdatatypeedit");
			this.getContentPane().add(panel_excdatatypeedit);
			
			card_edit = (FCard) panel_excdatatypeedit.
			getSubControl("card_excdatatypeedit");
			FComboBox excdatatypeCom=(FComboBox)card_edit.getSubControl("sender_system_code");
			UISysModuleOperation modOp=new UISysModuleOperation();
			List appList=modOp.getAllSysApps();
			// The combo model starts with " # " and gains one "+code#code name" entry per app. For
			// example, sys_id "001" with sys_name "Finance" yields " # +001#001 Finance".
			String model_str=" # ";
			for(int i=0;i<appList.size();i++)
			{
				model_str=model_str+"+"+((XMLData)appList.get(i)).get("sys_id")+"#"+
				((XMLData)appList.get(i)).get("sys_id")+" "+((XMLData)appList.get(i)).get("sys_name");
			}
			excdatatypeCom.setRefModel(model_str);
			// No edit_type check here, so any selected node prefills the card, including in "new"
			// mode.
			oldXmlData = tree.getSelectedData();
			if (oldXmlData != null) {
				card_edit.setData(tree.getSelectedData());
			}
			sysModuleTable = (FTable) panel_excdatatypeedit
					.getSubControl("table_receiversystem_edit");
			// Both tables start with the rows currently shown in the main panel.
			if (parentPanel.getMainViewSysAppTableData() != null) {
				sysModuleTable
						.setData(parentPanel.getMainViewSysAppTableData());
			}
			verifyModuleTable = (FTable) panel_excdatatypeedit
					.getSubControl("table_verifyclass_edit");
			if (parentPanel.getMainViewVerifyTypeTableData() != null) {
				verifyModuleTable.setData(parentPanel
						.getMainViewVerifyTypeTableData());
			}
			
			List btn = UITools.getControlByType(this, "button");
			//给按钮注册要处理的方法
			for (int i = 0; i < btn.size(); i++) {
				((FButton)btn.get(i)).addMouseListener(new RefMouseAdapter(this));
				
			}
			FButton btn_ok = (FButton)panel_excdatatypeedit.getSubControl("btn_ok");
			// Enter pressed anywhere in the window is routed to the OK button.
			btn_ok.registerKeyboardAction(
					new RefActionListener(this),
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
							0, false),
					JComponent.WHEN_IN_FOCUSED_WINDOW);// 让"确定"按钮处理 ENTER事件
			
		} catch (Exception e) {
			LogClient.error(e.getMessage());
			e.printStackTrace();
		}
		this.setResizable(false);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The offsets assume a 585 by 380 box while the size set is 400 by 450. On a 1920 by 1080
		// screen the corner lands at (667, 350).
		this.setBounds((screenSize.width-585)/2,
				(screenSize.height-380)/2, 400, 450);
		this.setVisible(true);
	}
	
	public void mouseClicked(MouseEvent e) throws Exception {
		String id = "";
		// Only the left button reads the id. Other buttons leave id as "", which matches no branch
		// below.
		if (e.getButton() == MouseEvent.BUTTON1) {
			try {
				// If the source has no public getId, the failure is logged and the click is
				// ignored.
				Method m = e.getSource().getClass().getMethod("getId", null);
				id = (String)m.invoke(e.getSource(), null);
			} catch (Exception ex) {
				LogClient.error((ex.getMessage()));
				return;
			}
		}
		
		if(id.equalsIgnoreCase("btn_ok")){
			// Commits a pending cell edit so that getData sees it. The verify table is not stopped
			// here.
			sysModuleTable.stopEditing();//如果table处于编辑状态则停止编辑
			if(edit_type.equalsIgnoreCase("new")||edit_type.equalsIgnoreCase("copy"))
			{
				// A failed validation or save keeps the dialog open.
				if(!createDataType())
					return;
				DefaultMutableTreeNode rootNode =(DefaultMutableTreeNode)tree.getModel().getRoot();
				String datatype_code=(String)xmlData.get("data_type_code");
				String datatype_name=(String)xmlData.get("data_type_name");
				PfTreeNode pfNode = new PfTreeNode();
				pfNode.setShowContent(datatype_code+" "+datatype_name);
				pfNode.setCustomerObject(xmlData);
				DefaultMutableTreeNode newDataTypeNode = new DefaultMutableTreeNode(pfNode);
				
				// Codes grow three characters per level, so the parent is looked up from the code.
				// A node with no matching parent goes under the root.
				DefaultMutableTreeNode parentNode = tree.getParentNodeByChildCode(datatype_code);
				if(parentNode==null)
				{
					parentNode = rootNode;
				}
				parentNode.add(newDataTypeNode);
				tree.updateUI();
				tree.scrollPathToVisible(new TreePath(newDataTypeNode.getPath()));
				tree.setSelectionPath(new TreePath(newDataTypeNode.getPath()));
				
				parentPanel.setData4DispCard(xmlData);
				dispose();
			}
			if(edit_type.equalsIgnoreCase("modify"))
			{
				if(!modifyDataType())
					return;
				//用于父结点更换后的数据类型代码及名称的更新
				String newDataTypeCode=(String)newXmlData.get("data_type_code");
				String oldDataTypeCode=(String)oldXmlData.get("data_type_code");
				// The parent code is the code minus its last three characters. For example,
				// "001002" gives "001", and a three-character code gives "".
				String newParentCode=newDataTypeCode.substring(0,newDataTypeCode.length()-3);
				String oldParentCode=oldDataTypeCode.substring(0,oldDataTypeCode.length()-3);
				String newDataTypeName="";
				newDataTypeName=(String)newXmlData.get("data_type_name");
				// Assumes the current tree selection is the node being edited.
				DefaultMutableTreeNode node =(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
				PfTreeNode newPfNode = (PfTreeNode)node.getUserObject();
				newPfNode.setShowContent(newDataTypeCode+" "+newDataTypeName);
				newPfNode.setValue(newDataTypeCode);
				//如果编码或父类代码不相同，则需要移动结点及更新数据 
				if(!newDataTypeCode.equals(oldDataTypeCode)||!newParentCode.equals(oldParentCode))
				{ 
					// The node is re-attached under the parent found for the new code, or under
					// the root if none matches.
					node.removeFromParent();
					DefaultMutableTreeNode newParentNode = tree.getParentNodeByChildCode(newDataTypeCode);
					if(newParentNode==null)
					{
						newParentNode=(DefaultMutableTreeNode)tree.getModel().getRoot();
					}
					newParentNode.add(node);
				}
				tree.scrollPathToVisible(new TreePath(node.getPath()));
				tree.setSelectionPath(new TreePath(node.getPath()));
				tree.updateUI();
				parentPanel.setData4DispCard(newXmlData);
				dispose();
				
			}
			
		}else if(id.equalsIgnoreCase("btn_cancel")){
			dispose();
		} else if (id.equalsIgnoreCase("btn_add_sysapp")) {
			// The tree dialog receives this dialog. The protected getNewView/setNewView methods
			// below give same-package classes access to the two tables.
			new ExcSysAppTreeDialog(Global.mainFrame,this);
		}else if (id.equalsIgnoreCase("btn_delete_sysapp")) {			
			sysModuleTable.deleteRow(sysModuleTable.getCurrentRowIndex());
		}else if (id.equalsIgnoreCase("btn_add_verifytype")){
			new ExcVerifyTypeTreeDialog(Global.mainFrame,this);
		}else if (id.equalsIgnoreCase("btn_delete_verifytype")){
			verifyModuleTable.deleteRow(verifyModuleTable.getCurrentRowIndex());
		}else if (id.equalsIgnoreCase("btn_up_verifytype")){
			// Row order matters because createDataType stores each row's index as the verify
			// relation's order number.
			verifyModuleTable.moveUpCurrentRow();
		}else if (id.equalsIgnoreCase("btn_down_verifytype")){
			verifyModuleTable.moveDownCurrentRow();
		}
	}

	
	//目前只做了新增情况
	private boolean createDataType() 
	{
		// Reads the card twice, once into a local and once into xmlData, and validates before
		// anything is saved.
		XMLData newCardData = card_edit.getData();
		boolean return_flag = true;
		xmlData = card_edit.getData();
		if(!inputValidated(xmlData)){
				return false;
			}
		 String datatypeCode = (String)newCardData.get("data_type_code");
		// Each receiver row carries the data type code, receiver_system_code taken from the
		// table's sys_id, and enabled "1".
		ArrayList receiver_list=new ArrayList();
		List sysApps = sysModuleTable.getData();
		for (int i = 0; sysApps!=null&&i < sysApps.size(); i++) {
			XMLData rowData = new XMLData();
			rowData.put("data_type_code", xmlData.get("data_type_code"));
			rowData.put("receiver_system_code", ((XMLData) sysApps
					.get(i)).get("sys_id"));
			rowData.put("enabled", "1");
			receiver_list.add(rowData);
		}
		List verifyType = verifyModuleTable.getData();
		ArrayList verifyRelation_list=new ArrayList();
		for (int i = 0; verifyType!=null&&i < verifyType.size(); i++) {
				 // The rows returned by getData are tagged with data_type_code in place rather
				 // than rebuilt.
				 XMLData rowData = (XMLData) verifyType.get(i);
				 rowData.put("data_type_code", xmlData.get("data_type_code"));
			     verifyRelation_list.add(rowData);
		}


		// Saves in this order: data type, then receivers, then each verify relation. An exception
		// at any step shows the message and returns false, and steps already run are not reversed
		// here.
		try {
			edtp.saveOrUpdateExcDataType(xmlData);
			edtp.saveOrUpdateExcDataTypeReceiver(receiver_list,datatypeCode);
			//按表中顺序保存拦截类，序号即为行号
			for (int i = 0; i < verifyRelation_list.size(); i++) {
				XMLData rowData = (XMLData) verifyRelation_list.get(i);
				ExcVerifyRelation excVerifyRelation = evtp
						.populateExcVerifyRelation(rowData);
				// Order numbers are zero-based row indices, so the first row gets 0.
				excVerifyRelation.setOrderNo(i);
				evtp.saveExcVerifyRelation(excVerifyRelation);
			}

		} catch (Exception ex) {
			MessageBox msg = new MessageBox("添加子系统信息失败，请检查！",2,1);
			msg.setVisible(true);
			return_flag = false;

		}
		return return_flag;
		
	}
	
	/**
	 * Exceptions before the try block, such as from the deletes or the data type save, propagate
	 * to mouseClicked. Exceptions inside it only show a message, and true is still returned, so
	 * the dialog closes.
	 */
	private boolean modifyDataType() throws Exception {
		XMLData newCardData = card_edit.getData();
		//非空和重复检验
		if(!inputValidated(newCardData)){
			return false;
		}
		String oldCode=(String)oldXmlData.get("data_type_code");
		// When the code changes, the data type and verify relations stored under the old code are
		// removed before saving under the new one.
		if(!oldCode.equals(newCardData.get("data_type_code"))){//编码改变时删除原编码的数据
			edtp.deleteExcDataTypeByDataTypeCode(oldCode);
			edtp.deleteExcVerifyRelationByDataTypeCode(oldCode);
		}
		edtp.saveOrUpdateExcDataType(newCardData);
		// Updates the selected tree node's data before the receivers and relations are written.
		tree.updateSelectedData(newCardData);
		newXmlData=newCardData;
		
		String datatypeCode = (String)newCardData.get("data_type_code");
		//从新建数据类型界面获取表中的信息并赋值
		ArrayList receiver_list = new ArrayList();
		List sysApps = sysModuleTable.getData();		
		//该循环作用：如果界面中有信息，则将它们从新建数据类型的表中以ExcDataTypeReceiver形式存放到receiver_list
		for (int i = 0; sysApps!=null&&i < sysApps.size(); i++) {
			XMLData rowData =new XMLData();
			rowData.put("data_type_code", newCardData.get("data_type_code"));
			rowData.put("receiver_system_code", ((XMLData)sysApps.get(i)).get("sys_id"));
			rowData.put("enabled", "1");
			receiver_list.add(rowData);
		}
		//从新建数据类型界面获取表中的信息并赋值
		ArrayList verifyType_List = new ArrayList();
		List verifyTypes = verifyModuleTable.getData();
		//该循环作用：如果界面中有信息，则将它们从新建数据类型表中存放到verifyType_List
		for(int i=0;verifyTypes!=null&&i<verifyTypes.size();i++){
			// Unlike createDataType, these rows are rebuilt with only the code and verify_type_id.
			XMLData rowData =new XMLData();
			rowData.put("data_type_code", newCardData.get("data_type_code"));
			rowData.put("verify_type_id", ((XMLData)verifyTypes.get(i)).get("verify_type_id"));
			verifyType_List.add(rowData);
		}
		//表中没有拦截类时，仍需按数据类型编码删除原有的拦截类关系
		if(verifyTypes==null){
			  // The placeholder row carries only data_type_code. A non-null empty list instead
			  // sends an empty list to the delete.
			  XMLData rowData = new XMLData();
			  rowData.put("data_type_code", newCardData.get("data_type_code"));
			  verifyType_List.add(rowData);			
		}
		
		
		try {
			edtp.saveOrUpdateExcDataTypeReceiver(receiver_list,datatypeCode);
			//先删除对应的拦截类记录
			evtp.deleteExcVerifyRelation(verifyType_List);
			//再新建拦截类记录
			if(verifyTypes!=null)
				evtp.saveExcVerifyRelation(verifyType_List);
		} catch (Exception ex) {
			MessageBox msg = new MessageBox("添加子系统信息失败，请检查！", 2,1);
			msg.setVisible(true);			
		}
		return true;		
	}
	
	
	
	/**
	 * Checks run in a fixed order, and the first failure shows its message and returns false.
	 * exchange_type is dereferenced, so the card must supply it.
	 */
	private boolean inputValidated(XMLData newCardData) {
		String datatypeCode = (String)newCardData.get("data_type_code");
		String exchange_type = (String)newCardData.get("exchange_type");
		String sender_system_code=(String)newCardData.get("sender_system_code");
		if (exchange_type.equalsIgnoreCase("0")&&isEmpty(sender_system_code)) {
			MessageBox msg = new MessageBox("智能路由子系统不能为空",2,1);
			msg.setVisible(true);
			((FComboBox)panel_excdatatypeedit.getSubControl("sender_system_code")).setFocus();
			return false;	
		}else {
			if (datatypeCode == null || datatypeCode.equals("")) {
				MessageBox msg = new MessageBox("数据类型不能为空！", 2,1);
				msg.setVisible(true);
				((FTextField)panel_excdatatypeedit.getSubControl("data_type_code")).setFocus();
				return false;
			}
			else{
				  //检验是否3的倍数	
					char[] chrs = datatypeCode.toCharArray();
					// For example, "00100" has length 5, 5 % 3 = 2, and it is rejected. "001002"
					// passes.
					int i = chrs.length % 3;
					if (i != 0) {
						MessageBox msg = new MessageBox("数据类型编码必须为3的倍数！", 2,1);
						msg.setVisible(true);
						return false;
					}
				 //检验是否重复
				if(parentPanel.isDataTypeCodeExist(datatypeCode)
						&&((edit_type.equalsIgnoreCase("new")||edit_type.equalsIgnoreCase("copy"))
						||!datatypeCode.equals(oldXmlData.get("data_type_code"))))
				{
					MessageBox msg = new MessageBox("已经存在相同的数据类型编码！", 2,1);
					msg.setVisible(true);
					return false;
				}
			}
		}
		return true;
	}
	
	
	 /**
	  * Replaces the receiver table's rows.
	  */
	 protected void setNewViewSysAppTableData( List sysApps)
	 {
		 sysModuleTable.setData(sysApps);
	 }
	 
	 protected void setNewViewVerifyTypeTableData(List verifyTypes)
	 {
		 verifyModuleTable.setData(verifyTypes);
	 }
	 
	 /**
	  * Returns the receiver table's current rows.
	  */
	 protected List getNewViewSysAppTableData()
	 {
		return sysModuleTable.getData();
	 }
	 
	 protected List getNewViewVerifyTypeTableData()
	 {
		return verifyModuleTable.getData();
	 }
	 
	 private boolean isEmpty(String str)
	 {
		 // Whitespace-only strings count as empty.
		 return str==null||str.trim().equals("");
	 }


}
