/*
 * Builds a query screen for exchanged files: two cards of filter fields, a result table and a
 * toolbar, laid out from UIExcDataQuery.xml. jbInit fills the combo boxes with sub systems, users
 * and data types, hides btn_new, and makes the estate combo add or drop that button as the state
 * changes. mouseClicked either runs the query matching the chosen estate code and fills the table,
 * or, for display, fetches one selected file's content from the exchange server and shows it in a
 * DisplayFrame. The server address comes from server_url in configure.properties, held in a static
 * field shared by all instances.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FComboBox;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FToolBar;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.control.ValueChangeEvent;
import com.foundercy.pf.control.ValueChangeListener;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.dictionary.control.FCard;
import com.foundercy.pf.framework.systemmanager.sysmodule.ui.UISysModuleOperation;
import com.foundercy.pf.framework.systemmanager.sysuser.ui.UISysUserOperation;
import com.foundercy.pf.util.Global;
import com.foundercy.pf.util.PropertiesFile;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.interfaces.LogClient;

import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.client.ui.DisplayFrame;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class UIExcDataQueryPanel extends FPanel {

	private static final long serialVersionUID = 10000000000L;
	/**
	 * Supplies the data-type list and the four file queries chosen by estate code.
	 */
	private UIExcDataTypeOperation edtp = new UIExcDataTypeOperation();

	private FPanel excDataTypePanel = null;

	private FCard excDataTypeDispCard = null;
	private FCard excDataTypeDispCard1 = null;
	private FTable sysModuleTable = null;
	
	private static PropertiesFile clientconf = new PropertiesFile(
			"configure.properties", false);

	public UIExcDataQueryPanel() {
		super();
		try {

			jbInit();
		} catch (Exception e) {
			LogClient.error(e.getMessage());
		}
	}

	public void jbInit() throws Exception {
		try {
			UIControlFactory factory = new UIControlFactory(
					"gov/calridor/exchange/systemmanager/excdatatype/ui/UIExcDataQuery.xml",
					true);
			excDataTypePanel = (FPanel) factory.createControl();
			this.setLayout(new BorderLayout());
			this.add(excDataTypePanel, BorderLayout.CENTER);

			excDataTypeDispCard = (FCard) excDataTypePanel
					.getSubControl("card_demand");
			excDataTypeDispCard1 = (FCard) excDataTypePanel
					.getSubControl("card_demand1");
			sysModuleTable = (FTable) excDataTypePanel
					.getSubControl("table_receiversystem");
			FComboBox excdatatypeCom = (FComboBox) excDataTypeDispCard
					.getSubControl("sender_system_code");
			UISysModuleOperation modOp = new UISysModuleOperation();
			List appList = modOp.getAllSysApps();
			// Each entry is appended as +code#code name after a leading " # "; with apps A/Alpha
			// and B/Beta the string becomes " # +A#A Alpha+B#B Beta".
			String model_str = " # ";
			for (int i = 0; i < appList.size(); i++) {
				model_str = model_str + "+"
						+ ((XMLData) appList.get(i)).get("sys_id") + "#"
						+ ((XMLData) appList.get(i)).get("sys_id") + " "
						+ ((XMLData) appList.get(i)).get("sys_name");
			}
			excdatatypeCom.setRefModel(model_str);
			FComboBox excdatatypeCom1 = (FComboBox) excDataTypeDispCard
					.getSubControl("receive_system_code");
			// The receiving system combo reuses the same sub-system model string.
			excdatatypeCom1.setRefModel(model_str);

			excdatatypeCom = (FComboBox) excDataTypeDispCard
					.getSubControl("sender");
			UISysUserOperation userModOp = new UISysUserOperation();
			List appList1 = userModOp.getAllSysUsers();
			// Rebuilt from users in the same pattern, keyed by user_code; the one string serves
			// both the sender and receiver combos.
			model_str = " # ";
			for (int i = 0; i < appList1.size(); i++) {
				model_str = model_str + "+"
						+ ((XMLData) appList1.get(i)).get("user_code") + "#"
						+ ((XMLData) appList1.get(i)).get("user_code") + " "
						+ ((XMLData) appList1.get(i)).get("user_name");
			}
			excdatatypeCom.setRefModel(model_str);

			excdatatypeCom = (FComboBox) excDataTypeDispCard
					.getSubControl("receiver");
			excdatatypeCom.setRefModel(model_str);

			excdatatypeCom = (FComboBox) excDataTypeDispCard
					.getSubControl("data_type_code");
			// Same pattern again, keyed by data_type_code and labelled with data_type_name.
			List appList4 = edtp.getAllDataTypes();
			model_str = " # ";
			for (int i = 0; i < appList4.size(); i++) {
				model_str = model_str + "+"
						+ ((XMLData) appList4.get(i)).get("data_type_code")
						+ "#"
						+ ((XMLData) appList4.get(i)).get("data_type_code")
						+ " "
						+ ((XMLData) appList4.get(i)).get("data_type_name");
			}
			excdatatypeCom.setRefModel(model_str);
			FToolBar toolBar = (FToolBar)this.excDataTypePanel.getSubControl("toolbar01");
			FButton  modifyBtn = (FButton)this.excDataTypePanel.getSubControl("btn_new");
			// btn_new starts off the toolbar; the estate listener below puts it back only when 001
			// is chosen.
			toolBar.remove(modifyBtn); 
			
			// 文件状态
			excdatatypeCom = (FComboBox) excDataTypeDispCard1
					.getSubControl("estate");
			// Value 000 removes btn_new, 001 adds it, and 002 and 003 only refresh the toolbar, so
			// the button keeps whatever state the last 000 or 001 left.
			excdatatypeCom.addValueChangeListener(new ValueChangeListener(){

				@Override
				public void valueChanged(ValueChangeEvent vce) {
					FToolBar toolBar = (FToolBar)UIExcDataQueryPanel.this.excDataTypePanel.getSubControl("toolbar01");
					FButton  modifyBtn = (FButton)UIExcDataQueryPanel.this.excDataTypePanel.getSubControl("btn_new");
					if(vce.getNewValue().equals("000")){
						toolBar.remove(modifyBtn); toolBar.updateUI();
					}
					if(vce.getNewValue().equals("001")){
						toolBar.addControl(modifyBtn);toolBar.updateUI();
					}
					if(vce.getNewValue().equals("002")){
						toolBar.updateUI();toolBar.updateUI();
					}
					if(vce.getNewValue().equals("003")){
						toolBar.updateUI(); toolBar.updateUI();
					}
				}
				
			});

			// Attaches a RefMouseAdapter on this panel to each button found; a null list attaches
			// none.
			List list = UITools.getControlByType(this, "button");
			for (int i = 0; list != null && i < list.size(); i++) {
				((FButton) list.get(i)).addMouseListener(new RefMouseAdapter(
						this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogClient.error(e.getMessage());
		}
	}

	public void mouseClicked(MouseEvent e) throws Exception {
		String id = "";
		// Only left clicks resolve an id; otherwise id stays empty and no branch runs, and a
		// failed reflective getId call is logged and ends the handler.
		if (e.getButton() == MouseEvent.BUTTON1) {
			try {
				Method m = e.getSource().getClass().getMethod("getId",
						(Class[]) null);
				id = (String) m.invoke(e.getSource(), (Object[]) null);
			} catch (Exception el) {
				LogClient.error(el.getMessage());
				return;
			}
		}
		if (id.equalsIgnoreCase("query")) {
			// The five filters come from the first card and the state from the second; they are
			// passed unchanged to the query methods.
			XMLData newCardData = excDataTypeDispCard.getData();
			XMLData newCardData1 = excDataTypeDispCard1.getData();
			String estate1 = (String) newCardData1.get("estate"); // 文件状态
			String datatypeCode = (String) newCardData.get("data_type_code");
			String senderSysCode = (String) newCardData.get("sender_system_code");
			String receiveSysCode = (String) newCardData.get("receive_system_code");
			String sender = (String) newCardData.get("sender");
			String receiver = (String) newCardData.get("receiver");

			// Estate 000 runs getAllNoDownFile, 001 getAllDownFile, 002 getAllDowningFile and 003
			// getAllDownFailedFile; any other value leaves the table as it was.
			if(estate1.equals("000")){
				List list0 = edtp.getAllNoDownFile(datatypeCode, senderSysCode, receiveSysCode, sender, receiver);
				sysModuleTable.setData(list0);
			} else if(estate1.equals("001")){
				List list1 = edtp.getAllDownFile(datatypeCode, senderSysCode, receiveSysCode, sender, receiver);
				sysModuleTable.setData(list1);
			} else if(estate1.equals("002")){
				List list2 = edtp.getAllDowningFile(datatypeCode, senderSysCode, receiveSysCode, sender, receiver);
				sysModuleTable.setData(list2);
			} else if(estate1.equals("003")){
				List list3 = edtp.getAllDownFailedFile(datatypeCode, senderSysCode, receiveSysCode, sender, receiver);
				sysModuleTable.setData(list3);
			}

		} else if(id.equalsIgnoreCase("display")){
			
			List displayList = sysModuleTable.getSelectedData();
			// Display needs exactly one selected row: none or several only show a prompt and
			// return.
			if(displayList.size()==0){
				JOptionPane.showMessageDialog(UIExcDataQueryPanel.this,
						"文件请选择要显示的文件！","提示",JOptionPane.INFORMATION_MESSAGE); return;
			} else if(displayList.size()>1){
				JOptionPane.showMessageDialog(UIExcDataQueryPanel.this,
						"文件只能选择一条记录显示！","提示",JOptionPane.INFORMATION_MESSAGE); return;
			} else if(displayList.size()==1){
				// The row's data_url names the file both for the frame and for the server request.
				String fileName = (String)((Map)displayList.get(0)).get("data_url");
				DisplayFrame displayFrame = new DisplayFrame(fileName);
				// server_url has the form scheme://ip:port/...
				String server_url = clientconf.getProperty("server_url", "");
				String ipAndPort = server_url.substring(server_url.indexOf("//") + 2);
				ipAndPort = ipAndPort.substring(0, ipAndPort.indexOf("/"));
				String ip = ipAndPort.substring(0, ipAndPort.indexOf(":"));
				String port = ipAndPort.substring(ipAndPort.indexOf(":") + 1);
				// new Integer(port) throws NumberFormatException if the text after the colon is
				// not a number.
				DataExchangeManager dem = DataExchangeManager.getInstance(ip, new Integer(port));
				InputStream input = null;
				// The request carries the logged-in user's code and password, the set year and
				// sysid from Global; a null stream means nothing is shown.
				input = dem.getDisplayFileSream(Global.user_code, Global.password, fileName, new Integer(Global.getSetYear()), Global.sysid);
				if(input!=null){
					ByteArrayOutputStream baos = null;
					try {
						baos = new ByteArrayOutputStream();
						int i = -1;
						// Copies the stream one byte at a time until read returns -1; toString
						// then decodes the bytes with the platform default charset.
						while ((i = input.read()) != -1) {
							baos.write(i);
						}
						displayFrame.displayFile(baos.toString());
						displayFrame.showFrame();
					} catch (IOException e1) {
						e1.printStackTrace();
						// A read failure is printed and reported in a warning dialog, and the
						// frame is not shown.
						JOptionPane.showMessageDialog(UIExcDataQueryPanel.this,"文件加载文件出错，请联系交换中心系统管理员！","警告",JOptionPane.WARNING_MESSAGE);
					}
				}
			} else {
				JOptionPane.showMessageDialog(UIExcDataQueryPanel.this,"文件加载文件出错，请联系交换中心系统管理员！","警告",JOptionPane.WARNING_MESSAGE);
			}
		}
	}

}
