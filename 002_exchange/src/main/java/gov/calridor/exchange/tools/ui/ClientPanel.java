package gov.calridor.exchange.tools.ui;

import gov.calridor.exchange.tools.common.Function;
import gov.calridor.exchange.tools.common.StatusBar;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ClientPanel extends JPanel {

	private static final long serialVersionUID = 3315103553074616970L;

	private JPanel rightPanel = null;

	private FunctionTreePanel leftTreePanel = null;

	private StatusBar statusBar = null;

	private FileTablePanel fileTable = null;
	
	private BaseDataTablePanel basedataTable=null;
	
	private SetExchangeParaPanel setExchangeParaPanel=null;

	private SetBaseParaPanel setBaseParaPanel=null;

	private SetSyncParaPanel setSyncParaPanel= null;
	
	private FileUploadPanel uploadPanel=null;
	
	private JPanel currentPanel = null;

	public ClientPanel() {
		init();
	}

	private void init() {
		JSplitPane split = new JSplitPane();
		rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		setBaseParaPanel=new SetBaseParaPanel();
		setBaseParaPanel.showData(5);
		rightPanel.add(setBaseParaPanel, BorderLayout.CENTER);
		leftTreePanel = new FunctionTreePanel();
		split.add(leftTreePanel, "left");
		split.add(rightPanel, "right");
		split.setDividerLocation(200);
		this.setLayout(new BorderLayout());
		this.add(split, BorderLayout.CENTER);
		statusBar = new StatusBar();
		this.add(statusBar, BorderLayout.SOUTH);
		leftTreePanel.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = e.getNewLeadSelectionPath();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				Function function = (Function) node.getUserObject();

				showData(function.getId());
				showPanel(function.getId());
			}
		});
	}

	/*
	 * 根据当前功能显示数据
	 * 
	 * @param function
	 */
	private void showData(int function) {
		switch (function) {
		case 5: {
			setBaseParaPanel.showData(function);
			break;
		}
		case 6: {
			setExchangeParaPanel = new SetExchangeParaPanel();
			setExchangeParaPanel.showData(function);
			break;
		}
		case 7: {
			setSyncParaPanel=new SetSyncParaPanel();
			setSyncParaPanel.showData(function);
			break;
		}
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:	
		case 14:{
			fileTable = new FileTablePanel();
			fileTable.showData(function);
			break;
		}
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			{
			uploadPanel=new FileUploadPanel();
			uploadPanel.showData(function);
			break;
			}
		case 20:
		case 21:
		case 22:
		case 23:{
			basedataTable=new BaseDataTablePanel();
			basedataTable.showData(function);
			break;
		}
		}
	}

	private void setPanel(JPanel panel) {
		rightPanel.removeAll();
		rightPanel.add(panel, BorderLayout.CENTER);
		currentPanel = panel;
		this.revalidate();
		this.repaint();
	}

	/*
	 * 显示当前功能绑定的面板
	 * 
	 * @param function
	 */
	private void showPanel(int function) {
		switch (function) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14: {
			if (currentPanel != fileTable) {
				setPanel(fileTable);
			}
			break;
		}
		case 15:
		case 16:
		case 17:
		case 18:
		case 19: {
			if (currentPanel != uploadPanel) {
				setPanel(uploadPanel);
			}
			break;
		}
		case 20:
		case 21:
		case 22:
		case 23: {
			if (currentPanel != basedataTable) {
				setPanel(basedataTable);
			}
			break;
		}
		case 5: {
			if (currentPanel != setBaseParaPanel) {
				setPanel(setBaseParaPanel);
			}
			break;
		}
		case 6: {
			if (currentPanel != setExchangeParaPanel) {
				setPanel(setExchangeParaPanel);
			}
			break;
		}
		case 7: {
			if (currentPanel != setSyncParaPanel) {
				setPanel(setSyncParaPanel);
			}
			break;
		}
		}
	}
}
