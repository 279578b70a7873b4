/*
 * Adds no behaviour to DefaultTreeCellRenderer, which draws each node with the tree's text for its
 * value.
 */
package gov.calridor.exchange.tools.ui;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 功能树节点绘制器：节点的用户对象为 Function，显示其标题
 */
public class FunctionTreeCellRender extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
}
