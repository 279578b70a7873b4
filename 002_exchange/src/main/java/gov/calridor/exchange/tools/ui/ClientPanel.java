/*
 * Builds the client window: a function tree on the left, a swappable content area on the right and
 * a status bar at the bottom. Picking a tree node sends its Function id first to showData, which
 * creates and loads the panel for that id, and then to showPanel, which puts that panel into the
 * right area. The panel fields are the state the two methods share, so showData must run first or
 * showPanel would find the field still null or holding an older instance. Only the base-parameter
 * panel is built once and shown at start.
 */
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
	
	/**
	 * Panel last placed by setPanel; it stays null until the first tree selection, although the
	 * base-parameter panel is visible from the start.
	 */
	private JPanel currentPanel = null;

	public ClientPanel() {
		init();
	}

	private void init() {
		JSplitPane split = new JSplitPane();
		rightPanel = new JPanel();
		rightPanel.setLayout(new BorderLayout());
		setBaseParaPanel=new SetBaseParaPanel();
		setBaseParaPanel.showData(Function.SettingsBasePara);
		rightPanel.add(setBaseParaPanel, BorderLayout.CENTER);
		leftTreePanel = new FunctionTreePanel();
		split.add(leftTreePanel, "left");
		split.add(rightPanel, "right");
		split.setDividerLocation(200);
		this.setLayout(new BorderLayout());
		this.add(split, BorderLayout.CENTER);
		statusBar = new StatusBar();
		this.add(statusBar, BorderLayout.SOUTH);
		// Each selection carries the chosen node's Function user object, whose id drives the data
		// load and then the panel swap.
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
		// Every case except base parameters builds a fresh panel and loads it, replacing the
		// field's old instance, so those views reload from scratch on each selection. An id
		// matching no case changes nothing.
		switch (function) {
		case Function.SettingsBasePara: {
			setBaseParaPanel.showData(function);
			break;
		}
		case Function.SettingsExchangePara: {
			setExchangeParaPanel = new SetExchangeParaPanel();
			setExchangeParaPanel.showData(function);
			break;
		}
		case Function.SettingsSyncPara: {
			setSyncParaPanel=new SetSyncParaPanel();
			setSyncParaPanel.showData(function);
			break;
		}
		case Function.FileDownloadNever:
		case Function.FileDownloadSuccess:
		case Function.FileDownloading:
		case Function.FileDownloadFailed:
		case Function.FileConfirmedSuccess:
		case Function.FileConfirmedFailed:	
		case Function.ClosedTransaction:{
			fileTable = new FileTablePanel();
			fileTable.showData(function);
			break;
		}
		case Function.FileUploadNever:
		case Function.FileUploadSuccess:
		case Function.FileClosing:
		case Function.FileUploadFailed:
		case Function.FileClosed:
			{
			uploadPanel=new FileUploadPanel();
			uploadPanel.showData(function);
			break;
			}
		case Function.BaseDataSyncCommit:
		case Function.BaseDataSyncUpdate:
		case Function.BaseDataFileCommit:
		case Function.BaseDataFileUpdate:{
			basedataTable=new BaseDataTablePanel();
			basedataTable.showData(function);
			break;
		}
		}
	}

	/**
	 * Replaces the right area's content and records it; revalidate and repaint are needed because
	 * the component tree changes after the window is shown.
	 */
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
		// The identity check skips the swap only when that same instance is already shown, which
		// can happen only for the base-parameter panel; the other groups get a new instance each
		// time, so they are always swapped in.
		switch (function) {
		case Function.FileDownloadNever:
		case Function.FileDownloadSuccess:
		case Function.FileDownloading:
		case Function.FileDownloadFailed:
		case Function.FileConfirmedSuccess:
		case Function.FileConfirmedFailed:
		case Function.ClosedTransaction: {
			if (currentPanel != fileTable) {
				setPanel(fileTable);
			}
			break;
		}
		case Function.FileUploadNever:
		case Function.FileUploadSuccess:
		case Function.FileClosing:
		case Function.FileUploadFailed:
		case Function.FileClosed: {
			if (currentPanel != uploadPanel) {
				setPanel(uploadPanel);
			}
			break;
		}
		case Function.BaseDataSyncCommit:
		case Function.BaseDataSyncUpdate:
		case Function.BaseDataFileCommit:
		case Function.BaseDataFileUpdate: {
			if (currentPanel != basedataTable) {
				setPanel(basedataTable);
			}
			break;
		}
		case Function.SettingsBasePara: {
			if (currentPanel != setBaseParaPanel) {
				setPanel(setBaseParaPanel);
			}
			break;
		}
		case Function.SettingsExchangePara: {
			if (currentPanel != setExchangeParaPanel) {
				setPanel(setExchangeParaPanel);
			}
			break;
		}
		case Function.SettingsSyncPara: {
			if (currentPanel != setSyncParaPanel) {
				setPanel(setSyncParaPanel);
			}
			break;
		}
		}
	}
}
