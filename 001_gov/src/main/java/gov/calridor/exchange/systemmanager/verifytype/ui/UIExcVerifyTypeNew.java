/*
 * Modal dialog that edits one verify type in "new", "copy" or "modify" mode, writes it through
 * UIExcVerifyTypeOperation, and updates the main panel's tree and display card in place. The
 * constructor stores the tree, mode and parent panel, then jbInit builds the form from XML,
 * prefills it from the tree's current selection, wires the buttons and the Enter key, and shows
 * the dialog. Because the dialog is modal, the constructor does not return until it is disposed.
 * mouseClicked handles OK and Cancel: OK saves first and changes the tree only after the save
 * succeeds, then refreshes the card and closes.
 */
package gov.calridor.exchange.systemmanager.verifytype.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FTree;
import com.foundercy.pf.control.MessageBox;
import com.foundercy.pf.control.PfTreeNode;
import com.foundercy.pf.control.RefActionListener;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.dictionary.control.FCard;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.interfaces.LogClient;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import mappingfiles.sysdb.ExcVerifyType;

import org.doomdark.uuid.UUID;
import org.doomdark.uuid.UUIDGenerator;

public class UIExcVerifyTypeNew extends JDialog {
	private static final long serialVersionUID = 1L;
	private UIExcVerifyTypeOperation evtp = new UIExcVerifyTypeOperation();
	private FTree tree = null;
	private FPanel panel_excdatatypeedit = null;
	private FCard card_edit = null;
	/**
	 * Holds the card data of the last create attempt; mouseClicked reads it to build the new tree
	 * node.
	 */
	private XMLData  xmlData = null;
	private UIExcVerifyTypeMainPanel parentPanel = null;
	
	private FTable sysModuleTable = null;
	
	private XMLData newXmlData = null;
	/**
	 * Snapshot of the tree selection when the dialog opened; modify compares its code with the
	 * edited one.
	 */
	private XMLData oldXmlData = null;
	
	/**
	 * Compared case-insensitively; any value other than new, copy or modify makes OK do nothing
	 * and the dialog stays open.
	 */
	String edit_type = "";

	/**
	 * Constructor
	 * @param frame owner of dialog
	 * @param tree owner of this dialog
	 */
	public UIExcVerifyTypeNew(JFrame frame,UIExcVerifyTypeMainPanel parentPanel,FTree tree,String edit_type) {
		
		super(frame,"增加校验数据类型",true);
		this.tree = tree;
		this.edit_type = edit_type;
		this.parentPanel = parentPanel;
		try {
			jbInit();
		} catch (Exception e) {
			LogClient.error(e.getMessage());
		}
		
	}

	/**
	 * init components
	 */

	private void jbInit() {
		try {
			UIControlFactory factory =  new UIControlFactory("gov/calridor/exchange/systemmanager/verifytype/ui/UIExcVerifyTypeEdit.xml",true);
			panel_excdatatypeedit =  (FPanel)factory.createControlById("panel_excdatatypeedit");
			getContentPane().add(panel_excdatatypeedit);

			card_edit = (FCard) panel_excdatatypeedit.getSubControl("card_excdatatypeedit");
			
			oldXmlData = tree.getSelectedData();
			
			// In copy mode this prefill is what turns a new record into a copy of the selected
			// one.
			if(oldXmlData!=null)
				card_edit.setData(tree.getSelectedData());
			
			List btn = UITools.getControlByType(this,"button");
			for(int i = 0;i<btn.size();i++){
				((FButton)btn.get(i)).addMouseListener( new RefMouseAdapter(this));
			}

			//回车键触发确定按钮
			FButton btn_ok = (FButton)panel_excdatatypeedit.getSubControl("btn_ok");
			// Enter anywhere in the dialog window fires the OK button's action, not just when the
			// button has focus.
			btn_ok.registerKeyboardAction(new RefActionListener(
					this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);

		} catch(Exception e) {
			LogClient.error(e.getMessage());
			e.printStackTrace();
		}
		setResizable(false);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width-585)/2,(screenSize.height - 380)/2, 400, 450);
		// For a modal dialog this call blocks until dispose, which is why the caller's code after
		// the constructor runs only once OK or Cancel has finished.
		setVisible(true);
	}

	/**
	 * deal new event
	 */
	public void mouseClicked(MouseEvent e) throws Exception{
		String id = "";
		if (e.getButton() == MouseEvent.BUTTON1) {
			try {
				Method m;
				m = e.getSource().getClass().getMethod("getId", null);
				id = (String) m.invoke(e.getSource(), null);
			} catch (Exception ex) {
				LogClient.error(ex.getMessage());
				return;
			}
		}
		if(id.equalsIgnoreCase("btn_ok")){
		    if(edit_type.equalsIgnoreCase("new") || edit_type.equalsIgnoreCase("copy")){	    	
			    //create new item for tree
			    if(createVerifyType()==false){
					return;
				}
			    DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
			     			    
			    String datatype_code = (String) xmlData.get("verify_type_code");
			    String datatype_name = (String) xmlData.get("verify_name");
			    //建立树节点
			    PfTreeNode pfNode = new PfTreeNode();
				pfNode.setShowContent(datatype_code+ " " +datatype_name);
				pfNode.setCustomerObject(xmlData);
			    DefaultMutableTreeNode newDataTypeNode = new DefaultMutableTreeNode(pfNode);
				// The parent is looked up from the new code; with no matching parent the node goes
				// under the root.
				DefaultMutableTreeNode parentNode = tree.getParentNodeByChildCode(datatype_code);
				
		    	if(parentNode==null){
		    		parentNode = rootNode;
		    	}
				
				parentNode.add(newDataTypeNode);			    
				tree.updateUI();
				
				// The new node is made visible and selected, so later actions in the panel act on
				// it.
				tree.scrollPathToVisible(new TreePath(newDataTypeNode.getPath()));
				tree.setSelectionPath(new TreePath(newDataTypeNode.getPath()));			    
				
//				set data to display card
				parentPanel.setData4DispCard(xmlData);
				this.dispose();
		    }
		    
		    if(edit_type.equalsIgnoreCase("modify")){
				if(modifyVerifyType()==false){
					return;
				}
				String newVerifyTypeCode = (String) newXmlData.get("verify_type_code");
				String oldDataTypeCode = (String) oldXmlData.get("verify_type_code");
				
				// A parent code is the code minus its last three characters, for example 001002
				// gives 001, so every code must have at least three characters or substring
				// throws.
				String newParentCode = newVerifyTypeCode.substring(0,newVerifyTypeCode.length()-3);
				String oldParentCode = oldDataTypeCode.substring(0,oldDataTypeCode.length()-3);
				
				String newDataTypeName = (String) newXmlData.get("verify_name");
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				//modify
				PfTreeNode newPfNode = (PfTreeNode) node.getUserObject();
				newPfNode.setShowContent(newVerifyTypeCode + " " +newDataTypeName);
				newPfNode.setValue(newVerifyTypeCode);
			    // The node is detached and reattached only when the code or its derived parent
			    // code changed; otherwise it stays in place with its new label.
			    if (!newVerifyTypeCode.equals(oldDataTypeCode) || !newParentCode.equals(oldParentCode)){
					node.removeFromParent();
					DefaultMutableTreeNode newParentNode = tree.getParentNodeByChildCode(newVerifyTypeCode);				
					if(newParentNode==null){
						newParentNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
					}
					newParentNode.add(node);					
				} 
								
				tree.scrollPathToVisible(new TreePath(node.getPath()));
				tree.setSelectionPath(new TreePath(node.getPath()));
				
				// Refreshes the tree display after the in-place label edit or the move.
				tree.updateUI();
				
				parentPanel.setData4DispCard(newXmlData);

				this.dispose();
		    }
			return;
		}
		if(id.equalsIgnoreCase("btn_cancel")){
			this.dispose();
			return;
		}
	}
	
	/**
	 * Reads the form into xmlData, validates it and saves a new record; a save failure shows a
	 * message and returns false, which keeps the dialog open.
	 */
	private boolean createVerifyType() {
		boolean return_flag = true;
		xmlData = card_edit.getData();
		if(!inputValidated(xmlData)){			
			return false;
		}

		try{
			evtp.saveExcVerifyType(popular(xmlData));
		}catch (Exception ex){
			MessageBox msg = new MessageBox("添加验证类型信息失败，请检查！",2,1);
			msg.setVisible(true);
			return_flag = false;		
		}
		return return_flag; 
	}
	
	/**
	 * 生成校验类型对应的po对象
	 * @param verifyTypeMap
	 * @return
	 */
	public ExcVerifyType popular(Map verifyTypeMap) {
		// Same mapping as the panel's popular, except the id is always a fresh 32-character
		// hyphen-free UUID, so every save creates a new record id.
		if(verifyTypeMap==null || verifyTypeMap.isEmpty()){
			return null;
		}
		ExcVerifyType excVerifyType = new ExcVerifyType();
		
		//ID生成器
		UUIDGenerator generator = UUIDGenerator.getInstance();
		UUID uuid = generator.generateRandomBasedUUID();
		String uuid2=uuid.toString().replaceAll("-", "");
		
		excVerifyType.setVerifyTypeId(uuid2);
		String verifyTypeCode = (String)verifyTypeMap.get("verify_type_Code".toLowerCase());
		if (verifyTypeCode!=null) {
			excVerifyType.setVerifyTypeCode(verifyTypeCode);
		}
		String fileExt = (String)verifyTypeMap.get("file_ext".toLowerCase());
		if (fileExt!=null) {
			excVerifyType.setFileExt(fileExt);
		}
		String verifyImpl = (String)verifyTypeMap.get("verify_impl".toLowerCase());
		if (verifyImpl!=null) {
			excVerifyType.setVerifyImpl(verifyImpl);
		}
		String verifyName = (String)verifyTypeMap.get("verify_name".toLowerCase());
		if (verifyName!=null) {
			excVerifyType.setVerifyName(verifyName);
		}
		String strEnabled = (String)verifyTypeMap.get("enabled".toLowerCase());
		if (strEnabled!=null) {
			boolean enabled = false;
			if(strEnabled.equals(ExcVerifyType.ENABLED_TRUE.toString())){
				enabled = true;
			}
			excVerifyType.setEnabled(enabled);

		}
		String remark = (String)verifyTypeMap.get("remark".toLowerCase());
		if (remark!=null) {
			excVerifyType.setRemark(remark);
		}
		return excVerifyType;
	}

	/**
	 * The id comes from the tree selection and is put into the form data so the edited record
	 * keeps its stored id. Store errors propagate to mouseClicked; newXmlData is set only after
	 * the store and the tree row are both updated.
	 */
	private boolean modifyVerifyType() throws Exception{
		XMLData cardData = tree.getSelectedData();
		String verify_type_id = cardData.get("verify_type_id").toString().trim();
		XMLData newCardData = card_edit.getData();
		newCardData.put("verify_type_id", verify_type_id);
		
		if(this.inputValidated(newCardData)==false){
			return false;
		}
		
		ExcVerifyType excVerifyType = evtp.populateExcVerifyType(newCardData);
		evtp.editExcVerifyType(excVerifyType);
		tree.updateSelectedData(newCardData);
		
		newXmlData = newCardData;
		
		return true;
	}
	
	/**
	 * Accepts every input, so both save paths proceed with whatever the form holds.
	 */
	private boolean inputValidated(XMLData newCardData) {
		return true;
	}

	protected void setNewViewSysAppTableData(List sysApps) {
		this.sysModuleTable.setData(sysApps);
		
	}

	protected List getNewViewSysAppTableData() {
		List list = this.sysModuleTable.getData();
		return list;
	}

}
