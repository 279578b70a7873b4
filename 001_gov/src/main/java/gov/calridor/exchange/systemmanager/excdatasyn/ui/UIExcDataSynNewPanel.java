/*
 * Modal dialog for editing the synchronization condition of one table row and writing it back into
 * the caller's table. The constructor stores the row data, its model row index and the table. It
 * then builds the form from an XML layout, fills the card with the row data and shows the dialog.
 * Because the dialog is modal, the constructor returns only after the dialog closes. Button clicks
 * reach mouseClicked through RefMouseAdapter: OK copies the card's data into the stored row, and
 * cancel only closes.
 */
package gov.calridor.exchange.systemmanager.excdatasyn.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.dictionary.control.FCard;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.interfaces.LogClient;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JDialog;

public class UIExcDataSynNewPanel extends JDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * 同步条件面板
     */
    private FPanel excDataSynNewTypePanel = null;

    /**
     * 同步条件卡片
     */
    private FCard excDataSynNewTypeCard = null;
    
    private XMLData sqlData = null;
    
    private FTable synDataTable = null;
    
    /**
     * Model index of the row in synDataTable that the OK button overwrites.
     */
    private int rowIndex = 0;
    /**
     * 构造函数
     */
    public UIExcDataSynNewPanel(XMLData sqlData,int rowIndex,FTable synDataTable)
    {
        super();
        // The fields are set before jbInit because jbInit reads sqlData and then blocks while the
        // dialog is visible. Exceptions that escape jbInit are only logged.
        try
        {
        	this.sqlData = sqlData;
        	this.rowIndex = rowIndex;
        	this.synDataTable = synDataTable;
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

        // The clamp only changes the numbers used for placement. No setSize follows, so the window
        // itself is not resized.
        if (frameSize.height > screenSize.height)
        {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width)
        {
            frameSize.width = screenSize.width;
        }

        // On a 1920x1080 screen with the 360x300 size from jbInit, the top-left corner lands at
        // (780, 390).
        win.setLocation((screenSize.width - frameSize.width) / 2,
                        (screenSize.height - frameSize.height) / 2);
    }

    /**
     * 控件添加和窗体属性设置
     */
    public void jbInit() throws Exception
    {
        UIControlFactory baseFactory = new UIControlFactory("gov/calridor/exchange/systemmanager/excdatasyn/xml/UIExcDataSynNewPanel.xml", true);
        

        try
        {
            // 创建同步条件面板
            excDataSynNewTypePanel = (FPanel) baseFactory.createControlById(
                "panel_excdatasynnew");
            this.getContentPane().add(excDataSynNewTypePanel);

            // 创建同步条件卡片
            excDataSynNewTypeCard = (FCard) excDataSynNewTypePanel.getSubControl(
                "card_excdatasynnew");
            
            // Loads the chosen row's current values, including any existing condition, into the
            // card for editing.
            excDataSynNewTypeCard.setData(sqlData);
            

            // 给面板上的按钮添加鼠标监听事件
            List buttonList = UITools.getControlByType(this, "button");

            // Listeners must be attached before setVisible, which does not return until the modal
            // dialog is closed.
            for (int i = 0; i < buttonList.size(); i++)
            {
                FButton button = (FButton) buttonList.get(i);
                button.addMouseListener(new RefMouseAdapter(this));
            }

            // 窗口设置
            this.setSize(360, 300);
            this.setModal(true);
            this.setTitle("请设定数据同步表同步条件");
            // Centering reads the current size, so it has to follow setSize.
            this.centerWindow(this);
            this.setVisible(true);
        } 
        catch (Exception ex)
        {
            System.out.println("数据同步编辑数据同步表同步条件！");
            ex.printStackTrace();
            LogClient.error(ex.getMessage());
        }

    }

    /**
     * 鼠标事件的响应函数
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e)
    {
        String id = "";

        // For any other mouse button, id stays empty and neither branch below runs.
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            try
            {
                // Passing null as the parameter types and arguments looks up a no-argument getId.
                // If the source has none, the click is logged and ignored.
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

        // 将卡片中的同步条件写回所选行
        if (id.equalsIgnoreCase("btn_ok"))
        {
        	XMLData data = excDataSynNewTypeCard.getData();
        	// Replaces the row at rowIndex in the caller's table with the card contents, so the
        	// caller sees the new condition once this dialog closes.
        	synDataTable.modifyRow(data, rowIndex);
        	this.dispose();
        }
        
        if (id.equalsIgnoreCase("btn_cancel"))
        {
        	this.dispose();
        }
    }

}
