/*
 * Offers a modal tree of all verify types from UIExcVerifyTypeOperation so the user can pick
 * leaves for the parent view's verify-type table. jbInit loads the XML layout into the centre of a
 * BorderLayout, fills the tree, ticks the codes the parent already lists, attaches a
 * RefMouseAdapter to each button, binds Enter to btn_ok and finally shows the window. As the
 * dialog is modal, the constructor blocks in setVisible(true) until mouseClicked disposes it,
 * after which getSelectedDatas reports the outcome.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FTree;
import com.foundercy.pf.control.RefActionListener;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.interfaces.LogClient;

import gov.calridor.exchange.systemmanager.verifytype.ui.UIExcVerifyTypeOperation;

import java.awt.BorderLayout;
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

public class ExcVerifyTypeTreeDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private FPanel verifyTypePanel = null;
	private JDialog parentView = null;
	private UIExcVerifyTypeOperation evtp = new UIExcVerifyTypeOperation();
	private FTree verifyTypeTree = null;
	/**
	 * Holds the leaf rows chosen on OK; stays null if the user cancels.
	 */
	private List selectedDatas = null;

	public ExcVerifyTypeTreeDialog(JFrame frame, JDialog parentView) {
		super(frame, "校验类型实现类", true);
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
					"gov/calridor/exchange/systemmanager/excdatatype/ui/ExcVerifyTypeTreeDialog.xml",
					true);
			verifyTypePanel = (FPanel) factory
					.createControlById("panel_verifytype_tree");
			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(verifyTypePanel, BorderLayout.CENTER);

			// tree_verifytype
			verifyTypeTree = (FTree) verifyTypePanel
					.getSubControl("tree_verifytype");
			// Nodes are keyed by verify_type_code and labelled by verify_name; pre-selection below
			// matches on that same code.
			verifyTypeTree.setDataBySpecCode(evtp.getAllExcVerifyTypeList(),
					"verify_type_code", "verify_name", "校验类型实现类");

			XMLData verifyType = null;
			// pre-select the verify types already chosen in the parent view
			if (parentView instanceof UIExcDataTypeNew) {
				List oldVerifyType = ((UIExcDataTypeNew) parentView)
						.getNewViewVerifyTypeTableData();
				// A null list from the parent skips the loop, so the tree opens with nothing
				// ticked.
				for (int i = 0; oldVerifyType != null && i < oldVerifyType.size(); i++) {
					verifyType = (XMLData) oldVerifyType.get(i);
					verifyTypeTree.markSelectionBySpecFieldValue(
							"verify_type_code", verifyType
									.get("verify_type_code"));
				}
			}

			List btn = UITools.getControlByType(this, "button");
			for (int i = 0; i < btn.size(); i++) {
				((FButton) btn.get(i)).addMouseListener(new RefMouseAdapter(
						this));
			}

			FButton btn_ok = (FButton) verifyTypePanel.getSubControl("btn_ok");
			btn_ok.registerKeyboardAction(new RefActionListener(this),
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
					JComponent.WHEN_IN_FOCUSED_WINDOW);

		} catch (Exception e) {
			LogClient.error(e.getMessage());
			e.printStackTrace();
		}

		setResizable(false);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Fixed 385x410 window centred on screen, e.g. origin (767, 335) on a 1920x1080 display.
		this.setBounds((screenSize.width - 385) / 2,
				(screenSize.height - 410) / 2, 385, 410);
		this.setVisible(true);
	}

	public void mouseClicked(MouseEvent e) {
		String id = "";
		// Only left clicks resolve the button id; other buttons leave id empty and the click is
		// ignored, while a failing reflective getId call is logged and ends the handler.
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
			// OK needs parentView to be a UIExcDataTypeNew, since the list is passed on through
			// setNewViewVerifyTypeTableData without a type check.
			selectedDatas = verifyTypeTree.getAllLeafSelectedDatas();
			XMLData tempData = null;
			for (int i = 0; selectedDatas != null && i < selectedDatas.size(); i++) {
				tempData = (XMLData) selectedDatas.get(i);
				// Copies each row's sys_id value into display_title before the rows go to the
				// parent.
				tempData.put("display_title", tempData.get("sys_id"));
			}

			((UIExcDataTypeNew) parentView)
					.setNewViewVerifyTypeTableData(selectedDatas);

			this.dispose();
		} else if (id.equalsIgnoreCase("btn_cancel")) {
			this.dispose();
		}

	}

	/**
	 * Gives the list produced on OK, the same object the parent received, or null after cancel.
	 */
	public List getSelectedDatas() {
		return selectedDatas;
	}

}
