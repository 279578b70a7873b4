/*
 * Links a sync table's fields to one application system at a time. A tree on the left lists the
 * systems from fHandale.doGetSyncAppSystem(), and a checklist on the right holds every field from
 * fHandale.doGetMisField(). Selecting a system leaf stores it on the SyncTableHandale as the
 * current choice and checks the fields returned by doGetAppMisField(). Finish requires a chosen
 * system and at least one checked field, stores them, marks step 5 and runs doSetOver(). After a
 * successful save the user may stay to link another system or let the dialog close, while Exit
 * only calls dispose.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import gov.calridor.exchange.core.base.JCoreDialog;
import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.systemmanager.base.MisField;
import gov.calridor.exchange.systemmanager.sync.handale.SyncTableHandale;
import gov.calridor.exchange.util.JSelectTable;
import gov.calridor.exchange.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class SyncFieldDialog extends JCoreDialog 
{
	private static final long serialVersionUID = 1L;
	
	JPanel jPanelMain = new JPanel();
	JButton jButtonApply = new JButton();
	JButton jButtonOK = new JButton();
	JButton jButtonExit = new JButton();

	JLabel jLabel3 = new JLabel();

	ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
	JTextField jTextField1 = new JTextField();
	
	/**
	 * Root of the application system tree; initTree empties and refills it, adding one child per
	 * AppSystemItem.
	 */
	DefaultMutableTreeNode top = new DefaultMutableTreeNode("应用系统列表"); 
	/**
	 * Reused by initTree as the node for the item currently being added.
	 */
	DefaultMutableTreeNode group = null;
	JTree jAppSystemTree = new JTree();
	JLabel jLabel1 = new JLabel();
	JSelectTable tabList;
	
	JLabel querySQL = new JLabel();	
	JTextArea sqlContent = new JTextArea();
	
	private SyncTableHandale fHandale;
	
	public SyncFieldDialog(JFrame owner, String title, boolean model, int operation, Object item) throws HeadlessException
	{
		super(owner, title, model, operation,  item) ;
		try 
		{
			// The handle is cast before jbInit and initGUI run, because initGUI reads the table,
			// system and field lists from it.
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
		// With no layout manager, each child is placed only by its setBounds rectangle.
		jPanelMain.setLayout(null);
		jButtonApply.setBounds(new Rectangle(344, 323, 72, 25));
		jButtonApply.setEnabled(true);
		jButtonApply.setText("应用");
		jButtonApply.addActionListener(new SyncFieldDialog_jButtonApply_actionAdapter(this));
		jButtonOK.setBounds(new Rectangle(422, 323, 72, 25));
		jButtonOK.setText("完成");
		jButtonOK.addActionListener(new SyncFieldDialog_jButtonOK_actionAdapter(this));
		jButtonExit.setBounds(new Rectangle(499, 323, 72, 25));
		jButtonExit.setText("退出");
		jButtonExit.addActionListener(new SyncFieldDialog_jButtonExit_actionAdapter(this));

		jLabel3.setToolTipText("");
		jLabel3.setText("同步表名");
		jLabel3.setBounds(new Rectangle(14, 14, 53, 16));
		jTextField1.setEnabled(false);
		jTextField1.setText("");
		jTextField1.setBounds(new Rectangle(75, 12, 496, 22));
		querySQL.setToolTipText("");
		querySQL.setText("用户设置自定义查询条件：");		
		sqlContent.setText("");
		jAppSystemTree.setBounds(new Rectangle(15, 46, 225, 265));
		jAppSystemTree.setModel(new DefaultTreeModel(top));
		jAppSystemTree.setBorder(BorderFactory.createLineBorder(Color.BLUE));
		// Every selection change in the tree reloads the checks for the newly selected node.
		jAppSystemTree.addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e)
			{
				try
				{
					initListTable();
				}
		         catch (Exception e1)
		        {
		           
		        }
			}
		});		
		
		
		String[] head ={"字段英文名称","字段中文名称"};
		// Columns are the field's English name and its Chinese name.
		tabList = new JSelectTable(true,head);
		tabList.setBounds(new Rectangle(254, 67, 317, 240));

		jLabel1.setToolTipText("");
		jLabel1.setText("应用系统关联字段列表");
		jLabel1.setBounds(new Rectangle(257, 46, 304, 19));
		
		
		jPanelMain.add(jLabel3);
		jPanelMain.add(tabList);
		jPanelMain.add(jTextField1);		
		jPanelMain.add(jButtonExit);
		jPanelMain.add(jButtonOK);
		jPanelMain.add(jButtonApply);
		jPanelMain.add(jLabel1);
		jPanelMain.add(jAppSystemTree);
		
		getContentPane().add(jPanelMain, BorderLayout.CENTER);
		this.setSize(600,388);
		setCentered();
	}

	private void initGUI() throws Exception 
	{	
		jTextField1.setText(fHandale.getSynMisTable().getCode() + " " + fHandale.getSynMisTable().getName());	
		// The tree is built before the field rows are loaded; when no node is selected yet, the
		// following initListTable call returns without changing any checks.
		initTree();
		tabList.setRows(fHandale.doGetMisField(),MisField.class);
		initListTable();
	}
	
	
	private void initListTable() throws Exception
	{
		
		DefaultMutableTreeNode parentNode = null;
		// No selection, for instance right after a new model is set, leaves nothing to load.
		TreePath parentPath = jAppSystemTree.getSelectionPath();
		if(parentPath == null)
		{
			return ;
		}
		parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
		if (parentNode == null)
		{
			return ;		
		}
		Object nodeInfo = parentNode.getUserObject();
		// Leaves are the nodes holding an AppSystemItem from initTree; selecting a node that has
		// children returns without changes.
		if (parentNode.isLeaf())
		{			
			AppSystemItem appsystem = (AppSystemItem)nodeInfo;
			// The system is recorded on the handle before doGetAppMisField is called, and
			// jButtonOK_actionPerformed later relies on this choice being non-null.
			fHandale.setChoiceAppSystem(appsystem);
			List lSelectField = fHandale.doGetAppMisField();
			List lField = tabList.getRows();
			//注意刷新表格
			tabList.setSelectAll(false);
			for(int i=0;i<lSelectField.size();i++)
			{
				MisField objSelect = (MisField)lSelectField.get(i);
				for(int j=0;j<lField.size();j++)
				{
					MisField obj = (MisField)lField.get(j);
					// Field codes match case-insensitively, e.g. a saved "ORG_ID" checks a row
					// holding "org_id"; every matching row is checked.
					if(objSelect.getCode().equalsIgnoreCase(obj.getCode()))
					{
					    tabList.setSelect(j,true);
					}				
					
				}
				// The table is redrawn after each saved field is processed so the new checks
				// become visible.
				tabList.refreshList();
			}
		}
		else
		{
			return ;
		}	
	}
	
	/**
	 * 初始化树
	 */
	private void initTree() throws Exception
	{
		// Clearing first keeps repeated calls from adding the same systems twice.
		top.removeAllChildren();
		List lAppSystem = fHandale.doGetSyncAppSystem();
		for (Iterator iter = lAppSystem.iterator(); iter.hasNext();)
		{
			AppSystemItem element = (AppSystemItem) iter.next();
			group = new DefaultMutableTreeNode(element);
			top.add(group);
		}		
		// A new model is set so the tree picks up the rebuilt children.
		jAppSystemTree.setModel(new DefaultTreeModel(top));
		jAppSystemTree.expandPath(jAppSystemTree.getAnchorSelectionPath());
		// Row 0 is the root, so expanding it makes every system node visible.
		jAppSystemTree.expandPath(jAppSystemTree.getPathForRow(0));
	}
	
	public void jButtonOK_actionPerformed(ActionEvent e) 
	{
		// A system must have been picked in the tree first; with none, a message is shown and
		// nothing is stored.
		if(fHandale.getChoiceAppSystem() == null)
		{
			MessageBox.msgBox(this,"请选择一个应用系统进行关联。",0);
			return ;			
		}
		if(tabList.getSelectedRows().size()<1)
		{
			MessageBox.msgBox(this,"请选择一个以上的字段。",0);
			return ;
		}
		
		// The checked fields go to the handle as the choice for the system picked in the tree;
		// then step 5 is marked and doSetOver runs.
		fHandale.setChoiceMisField(tabList.getSelectedRows());
		fHandale.setOverStep(5);
		if(fHandale.doSetOver()){
			// After a successful save, Yes keeps the dialog open to link another system, while No
			// or closing the prompt disposes it; after a failed save the dialog stays open.
			if(JOptionPane.showConfirmDialog(this,"是否需要继续设置？","确认",JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
			dispose();
		}
	}

	public void jButtonExit_actionPerformed(ActionEvent e) 
	{
		// Closes without calling any method on the handle.
		dispose();
	}

	public void jButtonApply_actionPerformed(ActionEvent e) 
	{
		
	}	
}
