/*
 * Shows the primary-key step of a four-step sync-table wizard. It lists the fields of the table
 * held by a shared SyncTableHandale, pre-ticks the fields already stored as keys, and lets the
 * user tick one or more. Every step dialog gets that same handler as its info argument, so choices
 * carry over between steps. Next stores the ticked keys on the handler, disposes this dialog and
 * opens the application-system step; previous reopens step 2; both pass on the modified flag.
 * Finish stores the keys and asks the handler to complete from step 3, while exit clears the
 * handler's model.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import com.foundercy.pf.util.Global;

import gov.calridor.exchange.core.Operation;
import gov.calridor.exchange.core.base.JCoreDialog;
import gov.calridor.exchange.systemmanager.base.DataModel;
import gov.calridor.exchange.systemmanager.base.MisField;
import gov.calridor.exchange.systemmanager.sync.handale.SyncTableHandale;
import gov.calridor.exchange.util.JSelectTable;
import gov.calridor.exchange.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SyncPkDialog extends JCoreDialog {
	private static final long serialVersionUID = 1L;
	JPanel jPanelMain = new JPanel();
	JButton jButtonPrevious = new JButton();
	JButton jButtonNext = new JButton();
	JButton jButtonOK = new JButton();
	JButton jButtonExit = new JButton();
	JLabel jLabelImage = new JLabel();
	JLabel jLabelThree = new JLabel();
	JLabel jLabelFour = new JLabel();
	JPanel jPanelHint = new JPanel();
	JLabel jlOne = new JLabel();
	JLabel jlTwo = new JLabel();
	JLabel jlThree = new JLabel();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	JLabel jLabelOne = new JLabel();
	JLabel jLabelTwo = new JLabel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JTextField jTextField1 = new JTextField();

	/**
	 * Two-column field table filled in initGUI from the handler's field list; its ticked rows
	 * become the key fields.
	 */
	JSelectTable tabList ;
	/**
	 * Wizard state shared with the other step dialogs; it is cast from the constructor's info
	 * argument, so info must be a SyncTableHandale.
	 */
	private SyncTableHandale fHandale;
	private DataModel fDataModel = null;
	/**
	 * Taken from the previous step and handed on to the next or previous dialog; this dialog only
	 * stores it.
	 */
	boolean is_Modified = false;

	public SyncPkDialog(JFrame parent, String title, boolean modal, int operation, Object info) throws HeadlessException {
		super(parent, title, modal, operation, info);
		try {
			// The handler must be set before jbInit and initGUI, because initGUI reads the table
			// and field data from it.
			fHandale = (SyncTableHandale)info;
			jbInit();
			initGUI();
		} catch (Exception ex) {
			
		}
	}

	private void jbInit() throws Exception {
		// Null layout, so every component is placed by the explicit bounds below and the 500 by
		// 338 size set at the end.
		jPanelMain.setLayout(null);
		jButtonPrevious.setBounds(new Rectangle(181, 275, 72, 25));
		jButtonPrevious.setEnabled(true);
		jButtonPrevious.setText("上一步");
		jButtonPrevious.addActionListener(new SyncPkDialog_jButtonPrevious_actionAdapter(this));
		jButtonNext.setBounds(new Rectangle(257, 275, 72, 25));
		jButtonNext.setPreferredSize(new Dimension(60, 25));
		jButtonNext.setToolTipText("");
		jButtonNext.setText("下一步");
		jButtonNext.addActionListener(new SyncPkDialog_jButtonNext_actionAdapter(this));
		jButtonOK.setBounds(new Rectangle(333, 275, 72, 25));
		jButtonOK.setEnabled(true);
		jButtonOK.setText("完成");
		jButtonOK.addActionListener(new SyncPkDialog_jButtonOK_actionAdapter(this));
		jButtonExit.setBounds(new Rectangle(410, 275, 72, 25));
		jButtonExit.setText("退出");
		jButtonExit.addActionListener(new SyncPkDialog_jButtonExit_actionAdapter(this));
		jLabelImage.setText("");
		jLabelImage.setBounds(new Rectangle(12, 34, 120, 234));
		jLabelThree.setFont(new java.awt.Font("Dialog", 0, 12));
		// Only this step's label gets the desktop colour, which marks step 3 as current in the
		// hint bar.
		jLabelThree.setForeground(SystemColor.desktop);
		jLabelThree.setText("(3)设置主键");
		jLabelFour.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelFour.setText("(4)关联应用系统");
		jPanelHint.setOpaque(true);
		jPanelHint.setRequestFocusEnabled(true);
		jPanelHint.setBounds(new Rectangle(5, 5, 489, 28));
		jlOne.setText("=>");
		jlOne.setBounds(new Rectangle(119, 11, 34, 16));
		jlTwo.setText("=>");
		jlThree.setToolTipText("");
		jlThree.setText("=>");
		jLabelOne.setForeground(Color.black);
		jLabelOne.setText("(1)选择同步表");
		jLabelTwo.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelTwo.setForeground(Color.black);
		jLabelTwo.setToolTipText("");
		jLabelTwo.setText("(2)选择表类型");
		jLabel1.setToolTipText("");
		
		jLabel1.setText("设置主键");
		jLabel1.setBounds(new Rectangle(141, 69, 113, 16));
		jLabel2.setText("jLabel2");
		jLabel2.setBounds(new Rectangle(138, 52, 34, 16));
		jLabel3.setText("同步表名称");
		jLabel3.setBounds(new Rectangle(141, 37, 64, 16));
		jTextField1.setBackground(SystemColor.menu);
		// Disabled, so the table code and name shown here cannot be edited on this step.
		jTextField1.setEnabled(false);
		jTextField1.setBounds(new Rectangle(212, 38, 265, 22));		
		String[] head = {"字段英文名称", "字段中文名称"};
		tabList = new JSelectTable(true, head);
		tabList.setBounds(new Rectangle(139, 90, 338, 175));
		jPanelMain.add(jLabelImage, null);
		jPanelMain.add(jButtonExit, null);
		jPanelMain.add(jButtonPrevious, null);
		jPanelMain.add(jButtonNext, null);
		jPanelMain.add(jButtonOK, null);
		jPanelHint.add(jLabelOne, null);
		jPanelHint.add(jlOne, null);
		jPanelHint.add(jLabelTwo, null);
		jPanelHint.add(jlTwo, null);
		jPanelHint.add(jLabelThree, null);
		jPanelHint.add(jlThree, null);
		jPanelHint.add(jLabelFour, null);
		jPanelMain.add(jPanelHint, null);
		jPanelMain.add(jLabel3, null);
		jPanelMain.add(jTextField1, null);
		jPanelMain.add(tabList, null);
		jPanelMain.add(jLabel1, null);
		getContentPane().add(jPanelMain, BorderLayout.CENTER);
		setSize(500, 338);
		this.setCentered();
	}
	
	private void initGUI() throws Exception {
		// Shows the code and name joined by one space; for example, code T_ORDER and name Orders
		// display as "T_ORDER Orders".
		jTextField1.setText(fHandale.getSynMisTable().getCode()+ " "+ fHandale.getSynMisTable().getName());
		// Rows must be loaded before initListTable, which matches the saved keys against these
		// rows by index.
		tabList.setRows(fHandale.doGetDbField(), MisField.class);
		initListTable();
	}

	/**
	 * Clears every tick, then for each saved key field ticks each row whose code equals it,
	 * ignoring case. For example, a saved key "id" ticks a row coded "ID", and two rows with the
	 * same code would both be ticked. A null or empty key list leaves nothing ticked.
	 */
	private void initListTable(){
		List pkMisField = fHandale.getPkMisField();
		tabList.setSelectAll(false);
		if( pkMisField == null || pkMisField.size() <= 0  )return;
		List lField = tabList.getRows();
		for(int i = 0; i < pkMisField.size(); i++){
			MisField objSelect = (MisField)pkMisField.get(i);
			for(int j = 0; j < lField.size(); j++){
				MisField obj = (MisField)lField.get(j);
				if(objSelect.getCode().equalsIgnoreCase(obj.getCode())){
						tabList.setSelect( j, true);
				}
			}
		}
	
	}
	
	public void setModified(boolean is_Modified) {
		this.is_Modified = is_Modified;
	}
	
	public boolean getModified() {
		return this.is_Modified;
	}
	
	/**
	 * Requires at least one ticked field, stores the ticked rows as key fields on the handler,
	 * then moves to step 4.
	 */
	public void jButtonNext_actionPerformed(ActionEvent e) {
		if(tabList.getSelectedRows().size() <1)
		{
			MessageBox.msgBox(this, "请选择一个以上的字段做为主健", 0);
			return;
		}
		fHandale.setPkMisField(tabList.getSelectedRows());
		// This dialog is disposed before the next modal dialog opens; show blocks until that
		// dialog closes, so this handler returns only afterwards.
		this.dispose();
		SyncAppSystemDialog syncAppSystemDialog = new SyncAppSystemDialog(Global.mainFrame,
				"设置同步数据表", true, Operation.VIEW, fHandale);
		syncAppSystemDialog.setModified(this.is_Modified);
		syncAppSystemDialog.show();
	}
	
	/**
	 * Runs the same check as next, then marks 3 as the completed step. The dialog closes only when
	 * doSetOver reports success; otherwise it stays open with the ticks kept.
	 */
	public void jButtonOK_actionPerformed(ActionEvent e){
		if(tabList.getSelectedRows().size() <1)
		{
			MessageBox.msgBox(this, "请选择一个以上的字段做为主健", 0);
			return;
		}
		fHandale.setPkMisField(tabList.getSelectedRows());
		fHandale.setOverStep(3);
		if (fHandale.doSetOver()) {
			this.dispose();
		}
	}

	public void jButtonExit_actionPerformed(ActionEvent e){
		// Clears the handler's sync table model, discarding the choices made in every step, before
		// closing.
		fHandale.clearSyncTableModel();
		dispose();
	}
	
	/**
	 * Returns to step 2 without saving the current ticks to the handler, so key changes made here
	 * are not kept.
	 */
	public void jButtonPrevious_actionPerformed(ActionEvent e){
		this.dispose();
		SyncSelectDialog syncSelectDialog = new SyncSelectDialog(Global.mainFrame,
				"设置同步数据表", true, Operation.VIEW, fHandale);
		syncSelectDialog.setModified(this.is_Modified);
		syncSelectDialog.show();
	}

	public DataModel getFDataModel() {
		return fDataModel;
	}

	public void setFDataModel(DataModel dataModel) {
		fDataModel = dataModel;
	}
}
