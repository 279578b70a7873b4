/*
 * A scrolling navigation tree whose leaves hold Function objects, each pairing a numeric code with
 * a label. The nodes are grouped under four categories below a hidden root: settings, download,
 * upload and base-data sync. The tree is fully expanded once it is built. Callers register through
 * addTreeSelectionListener to learn which function was picked.
 */
package gov.calridor.exchange.tools.ui;

import gov.calridor.exchange.tools.common.Function;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * 功能树面板
 */
public class FunctionTreePanel extends JScrollPane {
	private static final long serialVersionUID = 1L;
    
	/**
	 * The tree is created when the field is initialized, so init can fill and render it in the
	 * constructor.
	 */
	private JTree tree = new JTree();
	
    public FunctionTreePanel() {
        init();
    }
    
    /***
     * 初始化界面
     */
    private void init() {
        initFunction();
        // Cells are drawn by FunctionTreeCellRender instead of the default renderer.
        tree.setCellRenderer(new FunctionTreeCellRender());
        // Placing the tree in the viewport gives it scroll bars when it outgrows the pane.
        this.getViewport().add(tree);
    }
    
    /**
     * 构造功能导航树
     */
    private void initFunction(){
        // The root has no user object and is hidden, so the four groups appear as the top-level
        // rows.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        
        // Group nodes carry root codes, while leaves carry the codes that views act on.
        DefaultMutableTreeNode node1 = new DefaultMutableTreeNode(new Function(Function.SettingsRoot,"选项设置"));
        DefaultMutableTreeNode node2 = new DefaultMutableTreeNode(new Function(Function.FileDownloadRoot,"业务数据下载"));
        DefaultMutableTreeNode node3 = new DefaultMutableTreeNode(new Function(Function.FileUploadRoot,"业务数据上传"));
        DefaultMutableTreeNode node4 = new DefaultMutableTreeNode(new Function(Function.BaseDataSyncRoot,"基础数据同步"));
        
        DefaultMutableTreeNode node6 = new DefaultMutableTreeNode(new Function(Function.SettingsBasePara,"基本参数设置"));
        DefaultMutableTreeNode node7 = new DefaultMutableTreeNode(new Function(Function.SettingsExchangePara,"数据交换参数设置"));
        DefaultMutableTreeNode node8 = new DefaultMutableTreeNode(new Function(Function.SettingsSyncPara,"基础数据同步参数设置"));
        
        DefaultMutableTreeNode node9 = new DefaultMutableTreeNode(new Function(Function.FileDownloadNever,"未下载文件"));
        DefaultMutableTreeNode node10 = new DefaultMutableTreeNode(new Function(Function.FileDownloadSuccess,"已下载文件"));
        DefaultMutableTreeNode node11 = new DefaultMutableTreeNode(new Function(Function.FileDownloading,"正下载文件"));
        DefaultMutableTreeNode node12 = new DefaultMutableTreeNode(new Function(Function.FileDownloadFailed,"下载失败文件"));
        DefaultMutableTreeNode node13 = new DefaultMutableTreeNode(new Function(Function.FileConfirmedSuccess,"交易成功文件"));
        DefaultMutableTreeNode node14 = new DefaultMutableTreeNode(new Function(Function.FileConfirmedFailed,"交易失败文件"));
        DefaultMutableTreeNode node15 = new DefaultMutableTreeNode(new Function(Function.ClosedTransaction,"已关闭交易"));
        
        // These five upload codes are the ones FileUploadPanel.showData handles, from pending
        // files through closed files.
        DefaultMutableTreeNode node16 = new DefaultMutableTreeNode(new Function(Function.FileUploadNever,"待上传文件"));
        DefaultMutableTreeNode node17 = new DefaultMutableTreeNode(new Function(Function.FileUploadSuccess,"已上传文件"));
        DefaultMutableTreeNode node18 = new DefaultMutableTreeNode(new Function(Function.FileUploadFailed,"上传失败文件"));
        DefaultMutableTreeNode node19 = new DefaultMutableTreeNode(new Function(Function.FileClosing,"待关闭文件"));
        DefaultMutableTreeNode node20 = new DefaultMutableTreeNode(new Function(Function.FileClosed,"已关闭文件"));
        
        DefaultMutableTreeNode node21 = new DefaultMutableTreeNode(new Function(Function.BaseDataSyncCommit,"上传基础数据(数据库)"));
        DefaultMutableTreeNode node22 = new DefaultMutableTreeNode(new Function(Function.BaseDataSyncUpdate,"下载基础数据(数据库)"));
        DefaultMutableTreeNode node23 = new DefaultMutableTreeNode(new Function(Function.BaseDataFileCommit,"上传基础数据(文件)"));
        DefaultMutableTreeNode node24 = new DefaultMutableTreeNode(new Function(Function.BaseDataFileUpdate,"下载基础数据(文件)"));
        
        // Insertion order is the display order, both for the groups and for the leaves within each
        // group.
        root.add(node1);
        root.add(node2);
        root.add(node3);
        root.add(node4);
        
        node1.add(node6);
        node1.add(node7);
        node1.add(node8);
        
        node2.add(node9);
        node2.add(node10);
        node2.add(node11);
        node2.add(node12);
        node2.add(node13);
        node2.add(node14);
        node2.add(node15);
        
        node3.add(node16);
        node3.add(node17);
        node3.add(node18);
        node3.add(node19);
        node3.add(node20);
        
        node4.add(node21);
        node4.add(node22);
        node4.add(node23);
        node4.add(node24);
        
        // The root is hidden before the model is set, so it never shows as a row.
        tree.setRootVisible(false);
        tree.setModel(new DefaultTreeModel(root));
        
        expandTree(tree);//展开所有
    }
        
    /**
     * 将树展开
     * @param tree
     */
    private void expandTree(JTree tree) {
        // Expanding a row adds its children as new rows, so passes repeat until the row count
        // stops growing: with four groups and 19 leaves, the first pass brings the count to 23,
        // and the second pass adds nothing and ends the loop.
        int old = 0;
        int now = 0;
        do {
          old = tree.getRowCount();
          for (int i = 0; i < old; i++) {
            tree.expandRow(i);
          }
          now = tree.getRowCount();
        } while (now > old);
      }
    
    /**
     * 添加树选择事件监听器
     * @param l
     */
    public void addTreeSelectionListener(TreeSelectionListener l){
        // Listeners are attached straight to the inner tree, so selection paths end in nodes whose
        // user objects are Function instances.
        tree.addTreeSelectionListener(l);
    }
}
