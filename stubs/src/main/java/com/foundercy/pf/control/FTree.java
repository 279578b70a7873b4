package com.foundercy.pf.control;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.foundercy.pf.util.XMLData;

/**
 * Stand-in for the Founder pf platform's FTree: a JTree of DefaultMutableTreeNodes holding PfTreeNodes.
 * setDataBySpecCode builds it from data rows: a node per row shows "code name", and nests under the node
 * whose code is its own code less the last 3-character segment (else under the root).
 */
public class FTree extends JTree {
	private static final long serialVersionUID = 1L;
	private String id;
	private String codeField;
	private String nameField;
	private List data = new ArrayList();

	public FTree() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode(new PfTreeNode())));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDataBySpecCode(List rows, String codeField, String nameField, String rootName) {
		this.codeField = codeField;
		this.nameField = nameField;
		this.data = rows == null ? new ArrayList() : new ArrayList(rows);
		PfTreeNode rootContent = new PfTreeNode();
		rootContent.setShowContent(rootName);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootContent);
		Map<String, DefaultMutableTreeNode> byCode = new HashMap<String, DefaultMutableTreeNode>();
		List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		for (Object row : data) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(content((Map) row));
			nodes.add(node);
			byCode.put(codeOf(node), node);
		}
		for (DefaultMutableTreeNode node : nodes) {
			DefaultMutableTreeNode parent = null;
			String code = codeOf(node);
			for (int len = code == null ? 0 : code.length() - 3; parent == null && len > 0; len -= 3)
				parent = byCode.get(code.substring(0, len));
			(parent == null ? root : parent).add(node);
		}
		setModel(new DefaultTreeModel(root));
	}

	private PfTreeNode content(Map row) {
		PfTreeNode n = new PfTreeNode();
		n.setValue(row.get(codeField) == null ? null : String.valueOf(row.get(codeField)));
		n.setShowContent(row.get(codeField) + " " + row.get(nameField));
		n.setCustomerObject(row);
		return n;
	}

	/** a node's code: its PfTreeNode value, else its row's code field */
	private String codeOf(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof PfTreeNode))
			return null;
		PfTreeNode n = (PfTreeNode) node.getUserObject();
		if (n.getValue() != null)
			return n.getValue();
		return n.getCustomerObject() instanceof Map ? (String) ((Map) n.getCustomerObject()).get(codeField) : null;
	}

	private DefaultMutableTreeNode selectedNode() {
		return (DefaultMutableTreeNode) getLastSelectedPathComponent();
	}

	/** the selected node's row; null for the root or when nothing is selected */
	public XMLData getSelectedData() {
		DefaultMutableTreeNode node = selectedNode();
		if (node == null || !(node.getUserObject() instanceof PfTreeNode))
			return null;
		Object row = ((PfTreeNode) node.getUserObject()).getCustomerObject();
		return row instanceof XMLData ? (XMLData) row : null;
	}

	public List getData() {
		return data;
	}

	public void deleteSelectedData() {
		DefaultMutableTreeNode node = selectedNode();
		if (node == null || node.getParent() == null)
			return;
		removeRow(((PfTreeNode) node.getUserObject()).getCustomerObject());
		((DefaultTreeModel) getModel()).removeNodeFromParent(node);
	}

	public void updateSelectedData(XMLData row) {
		DefaultMutableTreeNode node = selectedNode();
		if (node == null || node.getParent() == null)
			return;
		PfTreeNode n = (PfTreeNode) node.getUserObject();
		int i = removeRow(n.getCustomerObject());
		data.add(i < 0 ? data.size() : i, row);
		PfTreeNode updated = content(row);
		n.setValue(updated.getValue());
		n.setShowContent(updated.getShowContent());
		n.setCustomerObject(row);
		((DefaultTreeModel) getModel()).nodeChanged(node);
	}

	private int removeRow(Object row) {
		for (int i = 0; i < data.size(); i++)
			if (data.get(i) == row) {
				data.remove(i);
				return i;
			}
		return -1;
	}

	/** the node whose code is the given code less its last 3-character segment (or a shorter prefix), else null */
	public DefaultMutableTreeNode getParentNodeByChildCode(String code) {
		for (int len = code == null ? 0 : code.length() - 3; len > 0; len -= 3) {
			DefaultMutableTreeNode node = findByCode(code.substring(0, len));
			if (node != null)
				return node;
		}
		return null;
	}

	private DefaultMutableTreeNode findByCode(String code) {
		Enumeration e = ((DefaultMutableTreeNode) getModel().getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getParent() != null && code.equals(codeOf(node)))
				return node;
		}
		return null;
	}

	/** adds to the selection every node whose row has this value in this field */
	public void markSelectionBySpecFieldValue(String field, Object value) {
		Enumeration e = ((DefaultMutableTreeNode) getModel().getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			Object row = node.getUserObject() instanceof PfTreeNode ? ((PfTreeNode) node.getUserObject()).getCustomerObject() : null;
			if (row instanceof Map && value != null && value.equals(((Map) row).get(field))) {
				TreePath path = new TreePath(node.getPath());
				addSelectionPath(path);
				scrollPathToVisible(path);
			}
		}
	}

	/** the rows of the selected leaves, and of the leaves under each selected node */
	public List getAllLeafSelectedDatas() {
		List result = new ArrayList();
		TreePath[] paths = getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			Enumeration e = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).depthFirstEnumeration();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				Object row = node.isLeaf() && node.getUserObject() instanceof PfTreeNode
						? ((PfTreeNode) node.getUserObject()).getCustomerObject() : null;
				if (row != null && !result.contains(row))
					result.add(row);
			}
		}
		return result;
	}
}
