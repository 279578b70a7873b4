/*
 * Runs the first step of a table-synchronisation wizard: the user picks one table that has no
 * mapping yet, and the choice is handed on to the next step. The constructor takes the shared
 * SyncTableHandale as item, lays out the absolutely positioned components, and then fills a
 * single-selection list from the handler's doGetNotMisTable. Next clears the handler's sync-table
 * model, stores the chosen MisTable in it, closes this dialog and opens SyncSelectDialog with the
 * same handler, so all wizard state travels through that object. Exit clears the model and closes
 * the dialog. OK asks the handler to finish at step 1.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import com.foundercy.pf.util.Global;

import gov.calridor.exchange.core.Operation;
import gov.calridor.exchange.core.base.JCoreDialog;
import gov.calridor.exchange.systemmanager.base.DataModel;
import gov.calridor.exchange.systemmanager.base.MisTable;
import gov.calridor.exchange.systemmanager.sync.handale.SyncTableHandale;
import gov.calridor.exchange.util.MessageBox;

import java.awt.BorderLayout;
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
import javax.swing.ListSelectionModel;

public class SyncTableDialog extends JCoreDialog {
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

	/**
	 * Handler shared with the later wizard dialogs and the owning panel; it holds the chosen table
	 * and the sync model between steps.
	 */
	private SyncTableHandale fHandale;

	/**
	 * List model built from the handler's unmapped tables; it stays null until a non-null list has
	 * been loaded.
	 */
	private DataModel fNotMisTable = null;

	/**
	 * Construct the dialog
	 */
	public SyncTableDialog(JFrame owner, String title, boolean model,
			int operation, Object item) throws HeadlessException {
		super(owner, title, model, operation, item);

		try {
			// The cast must succeed before jbInit and initGUI run; an exception at any step skips
			// the remaining steps and is caught below.
			this.fHandale = (SyncTableHandale) item;
			jbInit();

			// Runs after the cast because loading the list needs fHandale.
			initGUI();
		} catch (Exception ex) {

		}
	}

	/**
	 * 界面组件初始化
	 */
	private void jbInit() throws Exception {
		// With a null layout, each child of jPanelMain is placed only by its setBounds rectangle.
		jPanelMain.setLayout(null);
		jListNotMisTable.setToolTipText("");
		jListNotMisTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jButtonPrevious.setBounds(new Rectangle(181, 275, 72, 25));
		// This is step one, so Previous and OK start disabled and only Next and Exit act.
		jButtonPrevious.setEnabled(false);
		jButtonPrevious.setText("上一步");

		jButtonNext.setBounds(new Rectangle(257, 275, 72, 25));
		jButtonNext.setPreferredSize(new Dimension(60, 25));
		jButtonNext.setToolTipText("");
		jButtonNext.setText("下一步");
		jButtonNext.addActionListener(new SyncTableDialog_jButtonNext_actionAdapter(
				this));

		jButtonOK.setBounds(new Rectangle(333, 275, 72, 25));
		jButtonOK.setEnabled(false);
		jButtonOK.setText("完成");
		jButtonOK.addActionListener(new SyncTableDialog_jButtonOK_actionAdapter(
				this));

		jButtonExit.setBounds(new Rectangle(410, 275, 72, 25));
		jButtonExit.setText("退出");
		jButtonExit.addActionListener(new SyncTableDialog_jButtonExit_actionAdapter(
				this));

		jLabelImage.setText("");
		jLabelImage.setBounds(new Rectangle(12, 34, 120, 234));
		jLabelThree.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelThree.setText("(3)设置主键");
		jLabelFour.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelFour.setText("(4)关联应用系统");

		jPanelHint.setOpaque(true);
		jPanelHint.setRequestFocusEnabled(true);
		// jPanelHint keeps the default JPanel layout, so its step labels are placed one after
		// another in the order they are added below.
		jPanelHint.setBounds(new Rectangle(5, 5, 489, 28));
		jlOne.setText("=>");
		jlOne.setBounds(new Rectangle(119, 11, 34, 16));
		jlTwo.setText("=>");

		jlThree.setToolTipText("");
		jlThree.setText("=>");
		jLabelOne.setFont(new java.awt.Font("Dialog", 0, 12));
		// Only the step-one label gets the highlight colour, marking the current step in the hint
		// bar.
		jLabelOne.setForeground(SystemColor.desktop);
		jLabelOne.setText("(1)选择同步表");
		jLabelTwo.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelTwo.setToolTipText("");
		jLabelTwo.setText("(2)选择表类型");

		jLabel1.setToolTipText("");
		jLabel1.setText("选择一个同步表");
		jLabel1.setBounds(new Rectangle(140, 38, 129, 16));
		jScrollPane1.setBounds(new Rectangle(143, 63, 337, 199));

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

		jPanelMain.add(jLabel1);
		jPanelMain.add(jScrollPane1);

		jPanelMain.add(jPanelHint);

		// The list goes into the scroll pane's viewport, so long table lists scroll inside the
		// fixed 337x199 area.
		jScrollPane1.getViewport().add(jListNotMisTable);

		getContentPane().add(jPanelMain, BorderLayout.CENTER);

		// 设置主窗口的缺省长、宽度值
		setSize(500, 338);

		// 将此窗口定位到屏幕某个位置（居中显示）
		setCentered();
	}

	/**
	 * 获取一个未映射数据表list
	 * 
	 * @throws Exception
	 */
	private void GetNotMisTable() throws Exception {
		// The list's items come from the model set below; when the handler returns null, the
		// previous model, if any, stays in place.
		jListNotMisTable.removeAll();
		// The handler's result is cast to a Vector of MisTable, which DataModel wraps as the list
		// model.
		Vector<MisTable> objList = (Vector<MisTable>) fHandale
				.doGetNotMisTable();

		if (objList != null) {
			this.fNotMisTable = new DataModel(objList);
			jListNotMisTable.setModel(fNotMisTable);
		}
	}

	private void initGUI() throws Exception {
		// 获取未映射数据表
		GetNotMisTable();
	}

	/**
	 * 下一步按钮 action
	 * 
	 * @param e
	 */
	public void jButtonNext_actionPerformed(ActionEvent e) {
		// With single selection this is at most one table; it is null when nothing is selected.
		MisTable objMisTable = (MisTable) jListNotMisTable.getSelectedValue();
		if (objMisTable != null) {
			// 清空同步表对象ModelList
			fHandale.clearSyncTableModel();
			// 设置同步表
			fHandale.setSynMisTable(objMisTable);

			// This dialog closes before the next step opens; the next dialog gets the same
			// handler, which now carries the chosen table.
			this.dispose();

			// 显示下一步对话框
			new SyncSelectDialog(Global.mainFrame, "设置同步数据表", true, Operation.VIEW,
					this.fHandale).show();
		} else {
			// With no selection, a message is shown and the dialog stays open on step one.
			MessageBox.msgBox(this, "请选择至少有且一个同步表", 0);
		}
	}

	/**
	 * 完成按钮 action
	 * @param e
	 */
	public void jButtonOK_actionPerformed(ActionEvent e) {
		// The step number is set before doSetOver; the dialog closes only when doSetOver returns
		// true and otherwise stays open.
		this.fHandale.setOverStep(1);
		if (this.fHandale.doSetOver()) {
			this.dispose();
		}
	}

	/**
	 * 退出按钮 action
	 * @param e
	 */
	public void jButtonExit_actionPerformed(ActionEvent e) {
		// 清空同步表对象ModelList
		this.fHandale.clearSyncTableModel();

		// The model is cleared before closing, so the next run of the wizard starts without
		// leftover table state.
		this.dispose();
	}
}
