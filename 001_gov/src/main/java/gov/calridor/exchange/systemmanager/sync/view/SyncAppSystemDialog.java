/*
 * Shows the last wizard step for a sync table. It displays a read-only line with the table's code
 * and name, above a two-column checklist of application systems filled from
 * fHandale.doGetAppSystem(). Rows already in fHandale.getAppSystem() are pre-checked by matching
 * code. The SyncTableHandale passed as item is the state shared with the other wizard dialogs, and
 * this dialog writes the checked rows back to it. Finish needs at least one checked row, stores
 * the rows, marks step 4 and closes only when doSetOver() reports success. Previous reopens
 * SyncPkDialog on the same handle, and Exit clears the handle's sync table model before closing.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import com.foundercy.pf.util.Global;

import gov.calridor.exchange.core.Operation;
import gov.calridor.exchange.core.base.JCoreDialog;
import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.systemmanager.base.DataModel;
import gov.calridor.exchange.systemmanager.base.MisField;
import gov.calridor.exchange.systemmanager.sync.handale.SyncTableHandale;
import gov.calridor.exchange.util.JSelectTable;
import gov.calridor.exchange.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 选择关联应用系统
 */
public class SyncAppSystemDialog extends JCoreDialog 
{
	private static final long serialVersionUID = 1L;
	
	JPanel jPanelMain = new JPanel();
	JButton jButtonPrevious = new JButton();
	JButton jButtonNext = new JButton();
	JButton jButtonOK = new JButton();
	JButton jButtonExit = new JButton();
	JLabel jLabelImage = new JLabel();
	JLabel jLabelThree = new JLabel();
	JLabel jLabelFour = new JLabel();
	/**
	 * Strip of step labels (1) to (4) with arrows between them; it keeps JPanel's default flow
	 * layout, so the flow places its children and their own bounds have no effect.
	 */
	JPanel jPanelHint = new JPanel();
	JLabel jlOne = new JLabel();
	JLabel jlTwo = new JLabel();
	JLabel jlThree = new JLabel();
	
	javax.swing.ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
	JLabel jLabelOne = new JLabel();
	JLabel jLabelTwo = new JLabel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JTextField jTextField1 = new JTextField();
	
	/**
	 * Two-column checklist of AppSystemItem rows; jbInit creates it and initGUI fills it.
	 */
	JSelectTable tabList;
	
	/**
	 * Wizard state shared with the other step dialogs; it is the constructor's item argument, cast
	 * once.
	 */
	private SyncTableHandale fHandale;
	
	private DataModel fDataModel = null;
	/*是否修改*/
	boolean is_Modified = false;
	public SyncAppSystemDialog(JFrame owner, String title, boolean model, int operation, Object item) throws HeadlessException
	{
		super(owner, title, model, operation,  item) ;
		try 
		{
			// The handle must be set before initGUI, which reads the sync table and both system
			// lists from it; jbInit must run before initGUI because it creates tabList.
			fHandale = (SyncTableHandale) item;
			jbInit() ; 
			initGUI();
		}
		catch (Exception ex)
		{
			
		}
	}
	
	private void jbInit() throws Exception
	{
		// With no layout manager, every child added to this panel is placed only by its setBounds
		// rectangle.
		jPanelMain.setLayout(null);
		jButtonPrevious.setBounds(new Rectangle(181, 275, 72, 25));
		jButtonPrevious.setEnabled(true);
		jButtonPrevious.setText("上一步");
		jButtonPrevious.addActionListener(new SyncAppSystemDialog_jButtonPrevious_actionAdapter(this));
		jButtonNext.setBounds(new Rectangle(257, 275, 72, 25));
		// Next stays disabled: the hint strip shows (4) as the last step, and Finish ends the
		// wizard here.
		jButtonNext.setEnabled(false);
		jButtonNext.setPreferredSize(new Dimension(60, 25));
		jButtonNext.setToolTipText("");
		jButtonNext.setText("下一步");
		jButtonNext.addActionListener(new SyncAppSystemDialog_jButtonNext_actionAdapter(this));
		jButtonOK.setBounds(new Rectangle(333, 275, 72, 25));
		jButtonOK.setEnabled(true);
		jButtonOK.setText("完成");
		jButtonOK.addActionListener(new SyncAppSystemDialog_jButtonOK_actionAdapter(this));
		jButtonExit.setBounds(new Rectangle(410, 275, 72, 25));
		jButtonExit.setText("退出");
		jButtonExit.addActionListener(new SyncAppSystemDialog_jButtonExit_actionAdapter(this));
		jLabelImage.setText("");
		jLabelImage.setBounds(new Rectangle(12, 34, 120, 234));
		jLabelThree.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelThree.setForeground(Color.black);
		jLabelThree.setText("(3)设置主键");
		jLabelFour.setFont(new java.awt.Font("Dialog", 0, 12));
		// Only step (4) gets the desktop colour while the other step labels are black, which marks
		// this dialog's place in the wizard.
		jLabelFour.setForeground(SystemColor.desktop);
		jLabelFour.setText("(4)关联应用系统");
		jPanelHint.setOpaque(true);
		jPanelHint.setRequestFocusEnabled(true);
		jPanelHint.setBounds(new Rectangle(5, 5, 503, 28));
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
		jLabel1.setText("关联应用系统");
		jLabel1.setBounds(new Rectangle(141, 69, 113, 16));
		jLabel3.setText("同步表名称");
		jLabel3.setBounds(new Rectangle(141, 37, 64, 16));
		// Disabled, menu-coloured field used only for display; initGUI writes the table's code and
		// name into it.
		jTextField1.setBackground(SystemColor.menu);
		jTextField1.setEnabled(false);
		jTextField1.setBounds(new Rectangle(212, 38, 265, 22));
		String[] head ={"应用系统编码","应用系统名称"};
		// Columns are the application system code and the application system name.
		tabList = new JSelectTable(true,head);
		tabList.setBounds(new Rectangle(139, 90, 338, 175));
		jPanelMain.add(jLabelImage);
		jPanelMain.add(jButtonExit);
		jPanelMain.add(jButtonPrevious);
		jPanelMain.add(jButtonNext);
		jPanelMain.add(jButtonOK);
		jPanelHint.add(jLabelOne);
		jPanelHint.add(jlOne);
		jPanelHint.add(jLabelTwo);
		jPanelHint.add(jlTwo);
		jPanelHint.add(jLabelThree);
		jPanelHint.add(jlThree);
		
		jPanelHint.add(jLabelFour);
		jPanelMain.add(jPanelHint);
		jPanelMain.add(jLabel3);
		jPanelMain.add(jTextField1);
		jPanelMain.add(tabList);
		jPanelMain.add(jLabel1);
		
		getContentPane().add(jPanelMain, BorderLayout.CENTER);
		this.setSize(500,338);
		setCentered();
	}

	private void initGUI() throws Exception
	{
		// Code and name are joined by one space, e.g. code T01 and name Orders show as "T01
		// Orders".
		jTextField1.setText(fHandale.getSynMisTable().getCode() + " " + fHandale.getSynMisTable().getName());
		// Every available application system becomes a row; initListTable then checks the ones
		// already linked.
		tabList.setRows(fHandale.doGetAppSystem(),AppSystemItem.class);
		initListTable();
	}
	
	private void initListTable()
	{
		List setAppSystem = fHandale.getAppSystem();
		// All checks are cleared first, so only rows matching the saved list end up checked, and a
		// null or empty saved list leaves nothing checked.
		tabList.setSelectAll(false);
		if(setAppSystem != null && setAppSystem.size()>0)
		{
			List lField = tabList.getRows();
			for(int i=0;i<setAppSystem.size();i++)
			{
				AppSystemItem objSelect = (AppSystemItem)setAppSystem.get(i);
				for(int j=0;j<lField.size();j++)
				{
					AppSystemItem obj = (AppSystemItem)lField.get(j);
					// Codes match case-insensitively and every matching row is checked, e.g. a
					// saved code "a01" checks a row holding "A01", and two rows sharing that code
					// would both be checked.
					if(objSelect.getAppSystemCode().equalsIgnoreCase(obj.getAppSystemCode()))
					{
				    	tabList.setSelect(j,true);
					}				
				}
			}
		}
		else
		{
			return;
		}
	}
	/**
	 * Set by whichever dialog opens this one; jButtonPrevious_actionPerformed hands the flag on to
	 * SyncPkDialog so it survives moving back a step.
	 */
	public void setModified(boolean is_Modified){
		this.is_Modified=is_Modified;
	}
	public boolean getModified()
	{		
		return is_Modified;		
	}
	public void jButtonNext_actionPerformed(ActionEvent e) 
	{
		
	}

	public void jButtonOK_actionPerformed(ActionEvent e) 
	{
		// Finish needs at least one checked system; with none, a message box is shown and nothing
		// is stored.
		if(tabList.getSelectedRows().size()<1)
		{
			MessageBox.msgBox(this,"请选择一个以上的应用系统",0);
			return ;
		}
		
		// The checked rows replace the handle's app system selection before step 4 is marked and
		// doSetOver runs.
		fHandale.setSetAppSystem(tabList.getSelectedRows());
		fHandale.setOverStep(4);
		// The dialog closes only when doSetOver returns true; on false it stays open with the
		// checks unchanged so the user can retry.
		if(fHandale.doSetOver()){
			dispose();
		}
	}

	public void jButtonExit_actionPerformed(ActionEvent e) 
	{
		// Exit discards the handle's sync table model before closing, whereas Previous keeps the
		// handle for the earlier step.
		fHandale.clearSyncTableModel();
		dispose();
	}

	public void jButtonPrevious_actionPerformed(ActionEvent e) 
	{
		// This dialog is disposed first; the primary-key step is then rebuilt on the same handle,
		// in VIEW mode with Global.mainFrame as owner.
		this.dispose();
		SyncPkDialog syncPkDialog = new SyncPkDialog(Global.mainFrame,"设置同步数据表",true,Operation.VIEW,fHandale);
		syncPkDialog.setModified(is_Modified);
		syncPkDialog.show();
	}	
		
	

	public DataModel getFDataModel() {
		return fDataModel;
	}

	public void setFDataModel(DataModel dataModel) {
		fDataModel = dataModel;
	}
	
}
