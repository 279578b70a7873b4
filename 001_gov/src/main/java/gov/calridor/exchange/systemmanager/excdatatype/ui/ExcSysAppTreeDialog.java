/*
 * Shows a modal dialog with a tree of all sub systems from UISysModuleOperation, lets the user
 * tick leaves, and hands the ticked rows back to the parent view. The constructor runs jbInit,
 * which builds the panel from the XML layout, loads the tree, marks the rows the parent already
 * holds, attaches a RefMouseAdapter to every button, binds Enter to btn_ok and then shows the
 * window. Because the dialog is modal, setVisible(true) blocks, so the constructor returns only
 * after mouseClicked has disposed it. On OK the selection goes to the parent and is kept in
 * selectedDatas; on cancel selectedDatas stays null.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FTree;
import com.foundercy.pf.control.RefActionListener;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.framework.systemmanager.sysmodule.ui.UISysModuleOperation;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.interfaces.LogClient;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class ExcSysAppTreeDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private FPanel sysAppPanel = null;
	private JDialog parentView = null;
	private UISysModuleOperation sysModOp = new UISysModuleOperation();
	private FTree sysAppTree = null;
	/**
	 * Leaf rows picked on OK; null until OK is pressed, and still null after cancel.
	 */
	private List selectedDatas = null;

	public ExcSysAppTreeDialog(JFrame frame, JDialog parentView) {
		super(frame, "子系统", true);
		this.parentView = parentView;
		try {
			jbInit();
		} catch (Exception e) {
			LogClient.error(e.getMessage());
			e.printStackTrace();
		}
	}

	private void jbInit() {
		try {
			UIControlFactory factory = new UIControlFactory(
					"gov/calridor/exchange/systemmanager/excdatatype/ui/ExcReceiverSystemDialog.xml",
					true);
			sysAppPanel = (FPanel) factory
					.createControlById("panel_receiversystem_tree");
			this.getContentPane().add(sysAppPanel);

			// tree_receiversystem
			sysAppTree = (FTree) sysAppPanel
					.getSubControl("tree_receiversystem");
			// Nodes are keyed by sys_id and labelled by sys_name, so the pre-selection below must
			// match on sys_id.
			sysAppTree.setDataBySpecCode(sysModOp.getAllSysApps(), "sys_id",
					"sys_name", "子系统");

			XMLData sysApp = null;
			// pre-select the sub systems already chosen in the parent view
			if (parentView instanceof UIExcDataTypeNew) {
				List oldSysApps = ((UIExcDataTypeNew) parentView)
						.getNewViewSysAppTableData();
				// A null list from the parent skips the loop and leaves nothing pre-selected.
				for (int i = 0; oldSysApps != null && i < oldSysApps.size(); i++) {
					sysApp = (XMLData) oldSysApps.get(i);
					sysAppTree.markSelectionBySpecFieldValue("sys_id", sysApp
							.get("sys_id"));
				}
			}

			List btn = UITools.getControlByType(this, "button");
			for (int i = 0; i < btn.size(); i++) {
				((FButton) btn.get(i)).addMouseListener(new RefMouseAdapter(
						this));
			}

			FButton btn_ok = (FButton) sysAppPanel.getSubControl("btn_ok");
			btn_ok.registerKeyboardAction(new RefActionListener(this),
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
					JComponent.WHEN_IN_FOCUSED_WINDOW);

		} catch (Exception e) {
			LogClient.error(e.getMessage());
			e.printStackTrace();
		}

		setResizable(false);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres a fixed 385x410 window; on a 1920x1080 screen the origin works out to (767,
		// 335).
		this.setBounds((screenSize.width - 385) / 2,
				(screenSize.height - 410) / 2, 385, 410);
		this.setVisible(true);
	}

	public void mouseClicked(MouseEvent e) {
		String id = "";
		// Only left clicks read the id; any other mouse button leaves id empty, so neither branch
		// below runs.
		if (e.getButton() == MouseEvent.BUTTON1) {
			try {
				Method m = e.getSource().getClass().getMethod("getId",
						(Class[]) null);
				id = (String) m.invoke(e.getSource(), (Object[]) null);
			} catch (Exception e1) {
				LogClient.error(e1.getMessage());
				return;
			}
		}

		if (id.equalsIgnoreCase("btn_ok")) {
			// OK requires parentView to be a UIExcDataTypeNew, which receives this list through
			// setNewViewSysAppTableData.
			selectedDatas = sysAppTree.getAllLeafSelectedDatas();
			XMLData tempData = null;
			for (int i = 0; selectedDatas != null && i < selectedDatas.size(); i++) {
				tempData = (XMLData) selectedDatas.get(i);
				// Each row gets display_title set to its own sys_id before the list is handed
				// over.
				tempData.put("display_title", tempData.get("sys_id"));
			}

			((UIExcDataTypeNew) parentView)
					.setNewViewSysAppTableData(selectedDatas);

			this.dispose();
		} else if (id.equalsIgnoreCase("btn_cancel")) {
			this.dispose();
		}

	}

	/**
	 * Returns the same list handed to the parent on OK, or null if the dialog was cancelled or
	 * closed another way.
	 */
	public List getSelectedDatas() {
		return selectedDatas;
	}

}
