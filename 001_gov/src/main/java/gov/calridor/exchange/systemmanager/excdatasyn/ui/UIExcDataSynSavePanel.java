/*
 * Modal confirmation dialog for the list of tables chosen on the main panel. The constructor
 * stores the list. jbInit then builds the layout from XML, shows the list in a table, wires the
 * buttons through RefMouseAdapter and displays the dialog, blocking until it closes. OK sends the
 * same list to UIExcDataSynOperation.saveSynTable, reports success only for the result string
 * "true" and closes. Cancel closes without saving.
 */
package gov.calridor.exchange.systemmanager.excdatasyn.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.MessageBox;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.util.interfaces.LogClient;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JDialog;

public class UIExcDataSynSavePanel extends JDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * List received from the caller. It is shown in the table and passed unchanged to the save
     * call.
     */
    private List datalist = null;
    
    /**
     * 保存确认面板
     */
    private FPanel excDataSynSaveTypePanel = null;

    /**
     * 所选数据同步表列表
     */
    private FTable excDataSynSaveTable = null;

    /**
     * 数据同步操作类
     */
    private UIExcDataSynOperation excDataSynOper = new UIExcDataSynOperation();

    /**
     * 构造函数
     */
    public UIExcDataSynSavePanel(List data)
    {
        super();
        try
        {
        	// Must be set before jbInit, which fills the table from it and does not return until
        	// the dialog closes.
        	datalist = data;
            jbInit();
        } 
        catch (Exception e)
        {
            LogClient.error(e.getMessage());
        }
    }

    
    
    /**
     * 将窗口居中显示
     *
     * @param win Window
     */
    public void centerWindow(Window win)
    {
        Dimension screenSize = Toolkit.
                                           getDefaultToolkit().getScreenSize();
        Dimension frameSize = win.getSize();

        // The clamp only affects the computed position. The window is not resized.
        if (frameSize.height > screenSize.height)
        {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width)
        {
            frameSize.width = screenSize.width;
        }

        // On a 1280x1024 screen with the 360x300 size, the top-left corner lands at (460, 362).
        win.setLocation((screenSize.width - frameSize.width) / 2,
                        (screenSize.height - frameSize.height) / 2);
    }

    /**
     * 控件添加和窗体属性设置
     */
    public void jbInit() throws Exception
    {
        UIControlFactory baseFactory = new UIControlFactory("gov/calridor/exchange/systemmanager/excdatasyn/xml/UIExcDataSynSavePanel.xml", true);

        try
        {
            // 创建保存确认面板
            excDataSynSaveTypePanel = (FPanel) baseFactory.createControlById("panel_excdatasynsave");
            this.getContentPane().add(excDataSynSaveTypePanel);

            // 创建所选数据同步表列表
            excDataSynSaveTable = (FTable) excDataSynSaveTypePanel.getSubControl("table_datasynsave");
            excDataSynSaveTable.setData(datalist);

            // 给面板上的按钮添加鼠标监听事件
            List buttonList = UITools.getControlByType(this, "button");

            // Listeners are attached before setVisible, because the modal dialog blocks there.
            for (int i = 0; i < buttonList.size(); i++)
            {
                FButton button = (FButton) buttonList.get(i);
                button.addMouseListener(new RefMouseAdapter(this));
            }

            // 窗口设置
            this.setSize(360, 300);
            this.setModal(true);
            this.setTitle("您选择了以下表为数据同步表");
            // Centering reads the current size, so it follows setSize.
            this.centerWindow(this);
            this.setVisible(true);
        } 
        catch (Exception e)
        {
            System.out.println("数据同步保存页面创建异常！");
            e.printStackTrace();
            LogClient.error(e.getMessage());
        }
        
    }

    /**
     * 鼠标事件的响应函数
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e)
    {
        String id = "";

        // Other mouse buttons leave id empty, so the click is ignored.
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            try
            {
                Method method = e.getSource().getClass().getMethod("getId",
                    null);

                id = (String) method.invoke(e.getSource(), null);
            } 
            catch (Exception ex)
            {
                LogClient.error(ex.getMessage());

                return;
            }
        }

        // 保存所选的数据同步表
        if (id.equalsIgnoreCase("btn_ok"))
        {
        	// Saves the list as it was received, not a fresh read of the table contents.
        	String result = this.excDataSynOper.saveSynTable(datalist);
        	// Any other result, including the null returned when the save throws SQLException, is
        	// reported as a failure.
        	if("true".equals(result))
        	{
        		MessageBox msg = new MessageBox("保存成功！");
        		msg.setVisible(true);
        	}
        	else
        	{
        		MessageBox msg = new MessageBox("保存失败！");
        		msg.setVisible(true);
        	}
        	// The dialog closes whether or not the save succeeded.
        	this.dispose();
        }
        
        if (id.equalsIgnoreCase("btn_cancel"))
        {
        	this.dispose();
        }
    }

}
