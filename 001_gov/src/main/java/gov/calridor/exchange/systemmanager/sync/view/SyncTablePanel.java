/*
 * Lists the configured sync tables in a selectable grid, with a table-type filter and toolbar
 * actions to set up, delete, modify, or set fields for a table. One SyncTableHandale instance
 * serves the whole panel. Each row action first stores the single selected MisTable in the
 * handler, then either deletes through it or opens a dialog that reads it. The query button
 * reloads rows either through doGetMisTable or through doGetYesMisTable for the chosen type. Add
 * and delete refresh the grid by clicking the query button, so preInitGUI must create that button
 * before these actions can run.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import com.foundercy.pf.framework.systemmanager.JcyCoreBasePanel;
import com.foundercy.pf.util.Global;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import gov.calridor.exchange.core.Operation;
import gov.calridor.exchange.core.model.EnumItem;
import gov.calridor.exchange.systemmanager.base.MisTable;
import gov.calridor.exchange.systemmanager.sync.handale.SyncTableHandale;
import gov.calridor.exchange.util.JSelectTable;
import gov.calridor.exchange.util.MessageBox;
import gov.calridor.exchange.util.Resource;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;

public class SyncTablePanel extends JcyCoreBasePanel {

	private static final long serialVersionUID = 1L;

	JButton btnAdd;

	JButton btnDelete;

	JButton btnModify;

	JButton btnQuery;

	JButton btnFieldSet;

	JSelectTable tabList;

	JComboBox cbxTableType;
	
	JTree jTreeAppSystem;

	/**
	 * Created once per panel and passed to every dialog it opens, so the table set here is the one
	 * those dialogs work on.
	 */
	private SyncTableHandale fHandale = new SyncTableHandale();

	/**
	 * 构造方法
	 * 
	 */
	public SyncTablePanel() {
		super(true);

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component initialization.
	 * 
	 * @throws java.lang.Exception
	 */
	private void jbInit() throws Exception {
		// Runs first because it creates the filter combo and btnQuery, which the action handlers
		// below depend on.
		preInitGUI();

		btnAdd = new JButton("设置", Resource.getImage("refresh.gif"));

		btnDelete = new JButton("删除", Resource.getImage("refresh.gif"));

		btnModify = new JButton("修改", Resource.getImage("refresh.gif"));

		btnFieldSet = new JButton("同步字段设置", Resource.getImage("refresh.gif"));

		// 添加命令按钮
		addToolButton(btnAdd);

		addToolButton(btnDelete);
		addToolButton(btnModify);

		addToolButton(btnFieldSet);

		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAddActionPerformed(evt);
			}

		});

		btnDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDeleteActionPerformed(evt);
			}

		});

		btnModify.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnModifyActionPerformed(evt);
			}

		});

		btnFieldSet.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnFieldSetActionPerformed(evt);
			}

		});

		// Column headers in order: English table name, Chinese table name, table type, last upload
		// time.
		String[] head = new String[] { "表英文名", "表中文名", "表类型", "表最后上传时间" };

		tabList = new JSelectTable(true, head);

		jTreeAppSystem = new JTree();

		getListArea().add(tabList);

		// The initial load shows every table, the same rows a query with the "all" filter returns.
		tabList.setRows(this.fHandale.doGetMisTable(), MisTable.class);
		
		System.out.println(this.fHandale.doGetMisTable());
	}

	protected void btnDeleteActionPerformed(ActionEvent evt) {
		// Exactly one row is required; with zero or several rows selected, a message is shown and
		// nothing is deleted.
		if (tabList.getSelectedRows().size() != 1) {
			MessageBox.msgBox(this, "请选择要删除的数据,只能选择一条",
					0);
			return;
		}
		if (JOptionPane.showConfirmDialog(this, "确认要删除么？", "确认",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			Vector vc = tabList.getSelectedRows();
			// The handler's table must be set before doDelMisTable, which works on that table.
			fHandale.setSynMisTable((MisTable) vc.get(0));
			fHandale.doDelMisTable();

			// Reloads the grid through the query handler, keeping the current type filter.
			btnQuery.doClick();
		}
	}

	protected void btnModifyActionPerformed(ActionEvent evt) {
		if (tabList.getSelectedRows().size() != 1) {
			MessageBox.msgBox(this, "请选择要修改的数据,只能选择一条",
					0);
			return;
		}
		Vector vc = tabList.getSelectedRows();
		fHandale.setSynMisTable((MisTable) vc.get(0));
		// Unlike Add, this skips the table-choice step and opens SyncSelectDialog directly with
		// the selected table already in the handler.
		SyncSelectDialog syncSelectDialog = new SyncSelectDialog(
				Global.mainFrame, "设置同步数据表", true, Operation.VIEW,
				this.fHandale);
		// Flags the dialog as editing the selected table before it is shown.
		syncSelectDialog.setModified(true);
		syncSelectDialog.show();
	}

	protected void btnAddActionPerformed(ActionEvent evt) {
		// 显示第一步对话框
		new SyncTableDialog(Global.mainFrame, "设置同步数据表", true, Operation.VIEW,
				this.fHandale).show();

		// Refreshes the grid with the current filter once show returns.
		btnQuery.doClick();
	}

	protected void btnFieldSetActionPerformed(ActionEvent evt) {
		if (tabList.getSelectedRows().size() != 1) {
			MessageBox.msgBox(this, "请选择要设置的数据,只能选择一条",
					0);
			return;
		}
		Vector vc = tabList.getSelectedRows();
		// The field dialog reads the selected table from the shared handler.
		fHandale.setSynMisTable((MisTable) vc.get(0));

		new SyncFieldDialog(Global.mainFrame, "设置应用系统同步字段权限", true,
				Operation.VIEW, this.fHandale).show();
	}

	/**
	 * PreInit GUI
	 */
	private void preInitGUI() throws Exception {
		// Only row 1 is used: the label sits in column 6, the combo in column 8 and the query
		// button in column 13.
		FormLayout queryLayout = new FormLayout(" pref, 3dlu, pref,3dlu,pref,pref, 3dlu, pref,3dlu,pref,pref, 3dlu, pref,3dlu,pref,pref, 3dlu, pref,3dlu,pref",
				                                "p,3dlu,p");
		PanelBuilder builder = new PanelBuilder(queryLayout);
		CellConstraints cc = new CellConstraints();

		cbxTableType = new JComboBox();

		cbxTableType.setPreferredSize(new Dimension(132, 24));

		cbxTableType.removeAllItems();

		// The code "unknown" marks the "all types" entry; the query handler checks for this code
		// to choose the unfiltered lookup.
		cbxTableType.addItem(new EnumItem("unknown", "全部"));

		java.awt.List aa = null;
		// When the handler returns null, the combo holds only the "all" entry.
		Vector lTableType = (Vector) this.fHandale.doGetTableType();

		if (lTableType != null) {
			for (int i = 0; i < lTableType.size(); i++) {
				EnumItem a = (EnumItem) lTableType.get(i);
				// Each type is added as a new EnumItem with the same code and name.
				cbxTableType.addItem(new EnumItem(a.getCode(), a.getName()));
			}
		}

		// The filter starts on "all", matching the initial unfiltered load.
		cbxTableType.setSelectedIndex(0);

		btnQuery = new JButton("查询");

		btnQuery.setPreferredSize(new Dimension(72, 24));

		btnQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnQueryActionPerformed(evt);
			}
		});

		builder.setDefaultDialogBorder();

		builder.addLabel("    表类型:", cc.xy(6, 1));
		builder.add(cbxTableType, cc.xy(8, 1));
		builder.add(btnQuery, cc.xy(13, 1));
		JPanel queryPanel = builder.getPanel();
		getQueryArea().add(queryPanel);
	}

	protected void btnQueryActionPerformed(ActionEvent evt) {

		String selectTableType = ((EnumItem) cbxTableType.getSelectedItem())
				.getCode();
		// For example, picking a type whose code is not "unknown" passes that selected EnumItem to
		// doGetYesMisTable, and only its rows are shown.
		if (selectTableType.equals("unknown")) {
			tabList.setRows(this.fHandale.doGetMisTable(), MisTable.class);
			tabList.refreshTable();
		} else {
			tabList.setRows(this.fHandale
					.doGetYesMisTable((EnumItem) cbxTableType.getSelectedItem()),
					MisTable.class);
			tabList.refreshTable();
		}

	}

}
