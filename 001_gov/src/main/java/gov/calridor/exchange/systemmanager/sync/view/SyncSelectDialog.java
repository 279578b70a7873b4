/*
 * Shows step 2 of the sync-table wizard: the table's code and name, with only the name editable,
 * and a single-choice list of table types fetched from the shared SyncTableHandale. The
 * constructor casts info to that handler, builds the layout, then loads the types and reselects
 * the type already stored on the handler. Next writes the name and chosen type to the handler and
 * opens the key step, passing on the modified flag. Finish also writes the code and asks the
 * handler to complete from step 1. Previous reopens the table-selection step, and exit clears the
 * handler's model.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import com.foundercy.pf.util.Global;

import gov.calridor.exchange.core.Operation;
import gov.calridor.exchange.core.base.JCoreDialog;
import gov.calridor.exchange.core.model.EnumItem;
import gov.calridor.exchange.systemmanager.base.DataModel;
import gov.calridor.exchange.systemmanager.sync.handale.SyncTableHandale;
import gov.calridor.exchange.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class SyncSelectDialog extends JCoreDialog {

	private static final long serialVersionUID = 1L;
	JPanel jPanelMain = new JPanel();
	JList jListNotMisTable = new JList();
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
	JScrollPane jScrollPane1 = new JScrollPane();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JTextField jTextField1 = new JTextField();
	JTextField jTextField2 = new JTextField();
	/**
	 * When true, setModified disables the previous button, so the user cannot go back to table
	 * selection.
	 */
	boolean is_Modified = false;
	private SyncTableHandale fHandale;
	/**
	 * A model built from the handler's type list and set on the list; it is rebuilt each time
	 * GetMisTableType runs.
	 */
	private DataModel fMisTableType = null;

	public SyncSelectDialog(JFrame parent, String title, boolean modal, int operation, Object info) throws HeadlessException {
		super(parent, title, modal, operation, info);
		try {
			fHandale = (SyncTableHandale) info;
			jbInit();
			initGUI();
		} catch (Exception ex) {
		}
	}

	private void jbInit() throws Exception {
		jPanelMain.setLayout(null);
		jListNotMisTable.setToolTipText("");
		// Single selection, so getSelectedValue in the button handlers returns the one chosen type
		// or null.
		jListNotMisTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jButtonPrevious.setBounds(new Rectangle(181, 275, 72, 25));
		jButtonPrevious.setEnabled(true);
		jButtonPrevious.setText("上一步");
		jButtonPrevious.addActionListener(new SyncSelectDialog_jButtonPrevious_actionAdapter(this));
		jButtonNext.setBounds(new Rectangle(257, 275, 72, 25));
		jButtonNext.setPreferredSize(new Dimension(60, 25));
		jButtonNext.setToolTipText("");
		jButtonNext.setText("下一步");
		jButtonNext.addActionListener(new SyncSelectDialog_jButtonNext_actionAdapter(this));
		jButtonOK.setBounds(new Rectangle(333, 275, 72, 25));
		// The finish button starts disabled on this step.
		jButtonOK.setEnabled(false);
		jButtonOK.setText("完成");
		jButtonOK.addActionListener(new SyncSelectDialog_jButtonOK_actionAdapter(this));
		jButtonExit.setBounds(new Rectangle(410, 275, 72, 25));
		jButtonExit.setText("退出");
		jButtonExit.addActionListener(new SyncSelectDialog_jButtonExit_actionAdapter(this));
		jLabelImage.setText("");
		jLabelImage.setBounds(new Rectangle(12, 34, 120, 234));
		jLabelThree.setFont(new java.awt.Font("Dialog", 0, 12));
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
		// The desktop colour marks step 2 as current in the hint bar.
		jLabelTwo.setForeground(SystemColor.desktop);
		jLabelTwo.setToolTipText("");
		jLabelTwo.setText("(2)选择表类型");
		jLabel1.setToolTipText("");

		jLabel1.setText("选择同步表类型");
		jLabel1.setBounds(new Rectangle(141, 97, 113, 16));
		jLabel2.setText("jLabel2");
		jLabel2.setBounds(new Rectangle(138, 52, 34, 16));
		jLabel3.setText("表英文名称");
		jLabel3.setBounds(new Rectangle(141, 37, 64, 16));
		jLabel4.setText("表中文名称");
		jLabel4.setBounds(new Rectangle(142, 67, 62, 16));
		jTextField1.setBackground(SystemColor.menu);
		// The code field is read-only; only the name field below can be edited.
		jTextField1.setEnabled(false);
		jTextField1.setBounds(new Rectangle(212, 38, 265, 22));
		jTextField2.setBounds(new Rectangle(212, 65, 266, 22));
		jScrollPane1.setBounds(new Rectangle(139, 122, 342, 143));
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
		jPanelMain.add(jTextField2, null);
		jPanelMain.add(jScrollPane1, null);
		jPanelMain.add(jLabel1, null);
		jPanelMain.add(jLabel4, null);
		jScrollPane1.getViewport().add(jListNotMisTable, null);
		getContentPane().add(jPanelMain, BorderLayout.CENTER);
		setSize(500, 338);
		this.setCentered();
	}
	
	/**
	 * Besides storing the flag, this disables previous when it is true and re-enables it when it
	 * is false.
	 */
	public void setModified(boolean is_Modified){
		this.is_Modified = is_Modified;
		jButtonPrevious.setEnabled(!is_Modified);
	}
	
	public boolean getModified(){
		return this.is_Modified;
	}

	/**
	 * If the handler returns no type list, the list's earlier model stays in place.
	 */
	private void GetMisTableType() throws Exception {
		jListNotMisTable.removeAll();
		Vector objList = (Vector) fHandale.doGetTableType();
		if (objList != null) {
			fMisTableType = new DataModel(objList);
			jListNotMisTable.setModel(fMisTableType);
		}

	}

	private void initGUI() throws Exception {
		jTextField1.setText(fHandale.getSynMisTable().getCode());
		jTextField2.setText(fHandale.getSynMisTable().getName());
		// Types must be loaded before initListTable, so that the stored type can be selected in
		// the list.
		GetMisTableType();
		initListTable();
	}

	/**
	 * Finds the stored type's position with indexOf, which uses equals, in a fresh list from
	 * doGetTableType, so the stored item must equal an entry of that list. Nothing is selected
	 * when no type is stored yet.
	 */
	private void initListTable() {
		EnumItem objTableType = fHandale.getSynTableType();
		if (objTableType != null) {
			Vector objList = (Vector) fHandale.doGetTableType();
			int index = objList.indexOf(objTableType);
			jListNotMisTable.setSelectedIndex(index);

		}
	};

	/**
	 * Shows a message and stays open until a type is chosen. Only the name is written back here,
	 * since the code field cannot be edited.
	 */
	public void jButtonNext_actionPerformed(ActionEvent e) {
		EnumItem objTableType = (EnumItem) jListNotMisTable.getSelectedValue();
		if (objTableType != null) {
			fHandale.getSynMisTable().setName(jTextField2.getText());
			fHandale.setSynTableType(objTableType);
			// Disposed first, then the key dialog is shown modally, so this method returns only
			// after that dialog closes.
			this.dispose();
			SyncPkDialog syncPkDialog = new SyncPkDialog(Global.mainFrame,
					"设置同步数据表", true, Operation.VIEW, fHandale);
			syncPkDialog.setModified(this.is_Modified);
			syncPkDialog.show();
		} else {
			MessageBox.msgBox(this, "请为同步表设置一个表类型", 0);
		}
	}

	/**
	 * Writes the code, name and type, marks 1 as the completed step, and closes only if doSetOver
	 * succeeds; otherwise the dialog stays open.
	 */
	public void jButtonOK_actionPerformed(ActionEvent e) {
		EnumItem objTableType = (EnumItem) jListNotMisTable.getSelectedValue();
		if (objTableType != null) {
			fHandale.getSynMisTable().setCode(jTextField1.getText());
			fHandale.getSynMisTable().setName(jTextField2.getText());
			fHandale.setSynTableType(objTableType);
			fHandale.setOverStep(1);
			if (fHandale.doSetOver()) {
				this.dispose();
			}
		} else {
			MessageBox.msgBox(this, "请为同步表设置一个表类型", 0);
		}
	}

	public void jButtonExit_actionPerformed(ActionEvent e) {
		// Clears the handler's model, dropping the choices from every step.
		fHandale.clearSyncTableModel();
		dispose();
	}

	/**
	 * Goes back to table selection without writing this step's edits to the handler and without
	 * passing on the modified flag.
	 */
	public void jButtonPrevious_actionPerformed(ActionEvent e) {
		this.dispose();
		new SyncTableDialog(Global.mainFrame,
				"设置同步数据表", true, Operation.VIEW, fHandale).show();
	}

}
