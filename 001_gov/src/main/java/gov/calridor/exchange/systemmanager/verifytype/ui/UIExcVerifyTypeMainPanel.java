/*
 * Shows every verify type in a tree loaded from UIExcVerifyTypeOperation, mirrors the selected
 * entry in a display card, and turns clicks on the tree and the buttons into create, copy, modify,
 * delete and help actions. jbInit builds the layout from an XML description, fills the tree, and
 * registers this panel through RefMouseAdapter on the tree and on each button, plus an arrow-key
 * listener on the tree. mouseClicked picks the action by the source control's id. Create, copy and
 * modify open the modal UIExcVerifyTypeNew dialog, which edits the same tree instance this panel
 * holds.
 */
package gov.calridor.exchange.systemmanager.verifytype.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FTree;
import com.foundercy.pf.control.MessageBox;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.dictionary.control.FCard;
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
import java.util.Map;

import mappingfiles.sysdb.ExcVerifyType;

import org.doomdark.uuid.UUID;
import org.doomdark.uuid.UUIDGenerator;

public class UIExcVerifyTypeMainPanel extends FPanel {
	
	private static final long serialVersionUID = 10000000000L;
	private UIExcVerifyTypeOperation evtp = new UIExcVerifyTypeOperation();
    
    private FPanel excDataTypePanel = null;
    FTree  excDataTypeTree = null;
    private FCard excDataTypeDispCard = null;
	private FTable sysModuleTable = null;    
    
	public FTable getSysModuleTable() {
		return sysModuleTable;
	}

	public void setSysModuleTable(FTable sysModuleTable) {
		this.sysModuleTable = sysModuleTable;
	}

    public UIExcVerifyTypeMainPanel() {
        super();
        try {
            jbInit();
        } catch (Exception e) {
        	LogClient.error(e.getMessage());
        }
    }

	public void jbInit() throws java.lang.Exception {
		try {
			UIControlFactory factory = new UIControlFactory("gov/calridor/exchange/systemmanager/verifytype/ui/UIExcVerifyTypeMain.xml",true);	
			//get data type panel object
			this.excDataTypePanel = (FPanel) factory.createControl();
			
			setLayout(new BorderLayout());
			add(excDataTypePanel, BorderLayout.CENTER);
			//get data type tree object
			excDataTypeTree = (FTree) excDataTypePanel.getSubControl("tree_excdatatype");
			// The tree is keyed by verify_type_code and labelled by verify_name, and the last
			// argument is the label passed for the root.
			List excActionsList = evtp.getAllExcVerifyTypeList();	
			//set data to main tree
			excDataTypeTree.setDataBySpecCode(excActionsList, "verify_type_code", "verify_name","校验数据类型类管理");
			//get display card for data type code
			excDataTypeDispCard = (FCard) excDataTypePanel.getSubControl("card_displayed");

			//event for selecting data type item from tree
			excDataTypeTree.addMouseListener(new RefMouseAdapter(this));

			//handle KEY event
			excDataTypeTree.addKeyListener(new KeyAdapter(){
				// Arrow keys move the selection without a mouse click, so only Up and Down refresh
				// the card here.
				public void keyReleased(KeyEvent e){
					int temp = e.getKeyCode();
					if(e.getKeyCode() == KeyEvent.VK_UP||e.getKeyCode() == KeyEvent.VK_DOWN)
						setData4DispCard(excDataTypeTree.getSelectedData());
					
				}
				
			});
			
			
			//add listener for all buttons(New, Modify, Delete)
			List list = UITools.getControlByType(this, "button");
			// The null check guards a control lookup that finds no buttons.
			for (int i=0 ; list!=null && i<list.size() ; i++) {
				((FButton)list.get(i)).addMouseListener(new RefMouseAdapter(this));					 
			}    
		} catch(Exception e) {
			e.printStackTrace();
			LogClient.error(e.getMessage());
		}
	}

	/**
	 * The id is read by calling getId reflectively on whatever control raised the event, so any
	 * control with that method can be dispatched. Only a left click sets an id; other buttons
	 * leave it empty and no branch below matches. A source without getId is logged and ignored.
	 */
	public void mouseClicked(MouseEvent e) {
		String id = "";
		if (e.getButton() == MouseEvent.BUTTON1) {
			try {
				Method m;
				m = e.getSource().getClass().getMethod("getId", null);
				id = (String) m.invoke(e.getSource(), null);
			} catch (Exception el) {
				LogClient.error(el.getMessage());
				return;
			}
		}
		if(id.equalsIgnoreCase("btn_new")){
			// With a selection the dialog opens in "copy" mode, prefilled from the selected entry;
			// otherwise it opens empty in "new" mode.
			if(excDataTypeTree.getSelectionCount() > 0){
				UIExcVerifyTypeNew newDlg = new UIExcVerifyTypeNew(Global.mainFrame,this,excDataTypeTree, "copy");
				// The dialog is modal, so this reload runs only after it closes and rebuilds the
				// tree from the stored list, replacing any node the dialog inserted.
				List excActionsList = evtp.getAllExcVerifyTypeList();	
				//	set data to main tree
				excDataTypeTree.setDataBySpecCode(excActionsList, "verify_type_code", "verify_name","校验数据类型管理");
			}else{
				UIExcVerifyTypeNew newDlg = new UIExcVerifyTypeNew(Global.mainFrame,this,excDataTypeTree, "new");
				
				//从数据库读所有校验类型
				List excActionsList = evtp.getAllExcVerifyTypeList();	
				//	set data to main tree
				excDataTypeTree.setDataBySpecCode(excActionsList, "verify_type_code", "verify_name","校验数据类型管理");
			}
			
		}
		
		if(id.equalsIgnoreCase("btn_delete")){
			if(excDataTypeTree.getSelectionCount()>0){
				/** 确认是否确实要删除*/
				try{
					MessageBox msg = new MessageBox("确定删除此数据结构吗？",2,3);
					msg.setVisible(true);
					
					// Only a result of 1 from the confirmation box goes on to delete.
					if(msg.result == 1 ){								
						XMLData selectedData = excDataTypeTree.getSelectedData();
						String verifyTypeId = (String)selectedData.get("verify_type_id".toLowerCase());
						
						ExcVerifyType excVerifyType = popular(selectedData);
						
						// The stored record is removed before the tree node, so if the store
						// throws, the tree keeps the entry and the failure box is shown instead.
						evtp.deleteExcVerifyType(verifyTypeId);
						excDataTypeTree.deleteSelectedData();
//						left card for data type code =""
						setData4DispCard(null);
						MessageBox.msgBox(Global.mainFrame, "数据类型信息删除成功！",2);
					}
				}catch(Exception ex){
					MessageBox msg = new MessageBox("删除数据失败，请检查！",2,1);
					msg.setVisible(true);
				}
			}else{
				MessageBox msg = new MessageBox("请选择您要删除的数据！",2,1);
				msg.setVisible(true);
			}		
		}
		
		if(id.equalsIgnoreCase("btn_modify")){
			if(excDataTypeTree.getSelectionCount()>0 && excDataTypeTree.getSelectedData()!=null){
				UIExcVerifyTypeNew newDlg = new UIExcVerifyTypeNew(Global.mainFrame,this,excDataTypeTree, "modify");				
			}else{
				MessageBox msg = new MessageBox("请选择您要修改的数据！",2,1);
				msg.setVisible(true);
			}
		}
		
		if(id.equalsIgnoreCase("btn_help")){
			evtp.help("com/foundercy/exchange/systemmanager/excdatatype/ui/help.htm");
		}
		
		if(id.equalsIgnoreCase("tree_excdatatype")){		
			if(e.getClickCount()==1 ){
				setData4DispCard(excDataTypeTree.getSelectedData());
			} else if(e.getClickCount()==2 ){
				// A row of -1 means the double-click landed outside every row, so nothing is
				// edited.
				if(excDataTypeTree.getRowForLocation(e.getX(),e.getY())==-1){
					return;
				}else{
					if(excDataTypeTree.getSelectionCount()>0 && excDataTypeTree.getSelectedData()!=null){
						UIExcVerifyTypeNew newDlg = new UIExcVerifyTypeNew(Global.mainFrame,this,excDataTypeTree, "modify");				
					}
				}
			}
		}
	}
	
	/**
	 * 生成业务数据对应的po对象
	 * @param verifyTypeMap
	 * @return
	 */
	public ExcVerifyType popular(Map verifyTypeMap) {
		// Returns null for a null or empty map rather than an empty object.
		if(verifyTypeMap==null || verifyTypeMap.isEmpty()){
			return null;
		}
		ExcVerifyType excVerifyType = new ExcVerifyType();
		String verifyTypeId = (String)verifyTypeMap.get("verify_type_id".toLowerCase());
		// This id is overwritten a few lines below by a freshly generated one.
		if (verifyTypeId!=null) {
			excVerifyType.setVerifyTypeId(verifyTypeId);
		}
		
		//ID生成器
		UUIDGenerator generator = UUIDGenerator.getInstance();
		UUID uuid = generator.generateRandomBasedUUID();
		System.out.println("uuid="+uuid);
		// The 36-character UUID text loses its four hyphens, giving a 32-character id.
		String uuid2=uuid.toString().replaceAll("-", "");
		System.out.println("uuid2="+uuid2);
		
		excVerifyType.setVerifyTypeId(uuid2);
		// Each field is copied only when its lower-case key is present, so absent keys leave the
		// object's defaults.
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
			// Enabled is true only when the text equals ExcVerifyType.ENABLED_TRUE as a string;
			// any other value, such as an empty string, yields false.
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
	 * The card is cleared before loading so a new selection starts from an empty card; passing
	 * null just leaves it empty.
	 */
	public void setData4DispCard(XMLData selectedData){
		if(selectedData!=null){
			excDataTypeDispCard.setData(null);
			excDataTypeDispCard.setData(selectedData);
		}else{
			excDataTypeDispCard.setData(null);
		}
			
	}
		
	/**
	 * Scans the tree's rows in order and returns true on the first exact match of data_type_code,
	 * false when none match or the tree holds no rows.
	 */
	protected boolean isDataTypeCodeExist(String newMenuCode) {
		for(int i=0;i <excDataTypeTree.getData().size();i++){
			HashMap m=	(HashMap) excDataTypeTree.getData().get(i);
			String datatypecode	=	(String) m.get("data_type_code");
			if(datatypecode.equals(newMenuCode)){
				return true;
			}
		}
		return false;
	}

}
