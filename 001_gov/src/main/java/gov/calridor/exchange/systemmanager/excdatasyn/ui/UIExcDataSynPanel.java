/*
 * Main configuration panel that lists tables for synchronization. jbInit fetches two lists through
 * UIExcDataSynOperation: the false-flag list fills the table, and the true-flag list marks which
 * rows are already configured. Matching rows are ticked, and their stored condition is copied into
 * the row. mouseClicked dispatches on the clicked control's id. "save" opens UIExcDataSynSavePanel
 * with the selected rows. "new", or a double-click on the table, opens UIExcDataSynNewPanel for
 * the highlighted row, and that dialog writes back into this table. Both dialogs are modal, so
 * each handler waits until its dialog closes.
 */
package gov.calridor.exchange.systemmanager.excdatasyn.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.MessageBox;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.UIControlFactory;
import com.foundercy.pf.control.UITools;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.interfaces.LogClient;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class UIExcDataSynPanel extends FPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * 数据同步配置面板
     */
    private FPanel excDataSynTypePanel = null;

    /**
     * 数据同步表列表
     */
    private FTable excDataSynTable = null;

    /**
     * 数据同步操作类
     */
    private UIExcDataSynOperation excDataSynOper = new UIExcDataSynOperation();

    /**
     * 构造函数
     */
    public UIExcDataSynPanel()
    {
        super();
        try
        {
            jbInit();
        } catch (Exception e)
        {
            LogClient.error(e.getMessage());
        }
    }

    /**
     * 控件添加和窗体属性设置
     */
    public void jbInit() throws Exception
    {
        UIControlFactory baseFactory = new UIControlFactory("gov/calridor/exchange/systemmanager/excdatasyn/xml/UIExcDataSynPanel.xml", true);
        
        List syn_DataConfig1 = null;
        List syn_DataConfig2 = null;

        // Both lists are read before the layout is built. Only the false-flag list becomes the
        // table's rows.
        syn_DataConfig1 = this.excDataSynOper.findAllTable(false);
        syn_DataConfig2 = this.excDataSynOper.findAllTable(true);
        
        try
        {
            // 创建数据同步配置面板
            excDataSynTypePanel = (FPanel) baseFactory.createControlById("panel_excdatasyn");
            this.setLayout(new BorderLayout());
            this.add(excDataSynTypePanel, BorderLayout.CENTER);

            // 创建数据同步表列表
            excDataSynTable = (FTable) excDataSynTypePanel.getSubControl("table_datasynconfigure");
            excDataSynTable.setData(syn_DataConfig1);
            
            // 勾选已配置为同步表的行，并带出其同步条件
            if(syn_DataConfig2.size() != 0)
            {
	            // For each row, scans the configured list for a record whose syn_table_code equals
	            // the row's table_code. For example, a row with table_code T and a configured
	            // record with syn_table_code T is ticked and receives that record's syn_table_sql.
	            for(int i=0;i<syn_DataConfig1.size();i++)
	            {
	            	XMLData xmlData1 = (XMLData) syn_DataConfig1.get(i);
	                String table_code_xml1 = (String) xmlData1.get("table_code");
	            	Iterator iter_data2 = syn_DataConfig2.iterator();
	            	while (iter_data2.hasNext())
	            	{
	                    XMLData xmlData2 = (XMLData) iter_data2.next();
	                    String table_code_xml2 = (String) xmlData2.get("syn_table_code");
	                    String syn_table_sql_xml2 = (String) xmlData2.get("syn_table_sql");
	                    
	                    if(table_code_xml1.equals(table_code_xml2))
	                    {
	                    	// A configured record without a condition still ticks the row but
	                    	// leaves the row's syn_table_sql as it was.
	                    	if(syn_table_sql_xml2 != null)
	                    	{
	                    		xmlData1.put("syn_table_sql", new String(syn_table_sql_xml2));
                    		
			                    // Removing and reinserting at the same index keeps the list size
			                    // and row order unchanged, so i stays aligned with table row i.
			                    syn_DataConfig1.remove(i);
			                    syn_DataConfig1.add(i,xmlData1);
	                    	}
	                        excDataSynTable.setCheckBoxSelectedAtRow(i,true);
	                        // Only the first matching configured record is used for each row.
	                        break;
	                    }
	                }
	           }
            }
        } 
        catch (Exception e)
        {
            System.out.println("数据同步配置页面创建异常！");
            e.printStackTrace();
            LogClient.error(e.getMessage());
        }

        // A separate try keeps listener setup apart from the data loading above.
        try
        {
            // 给按钮添加鼠标监听事件
            List buttonList = UITools.getControlByType(this, "button");

            for (int i = 0; i < buttonList.size(); i++)
            {
                FButton button = (FButton) buttonList.get(i);
                button.addMouseListener(new RefMouseAdapter(this));
            }
            
            //给数据同步表列表添加鼠标监听事件
            excDataSynTable.addMouseListener(new RefMouseAdapter(this));
        }
        catch (Exception e)
        {
            System.out.println("数据同步按钮鼠标监听异常！");
            e.printStackTrace();
            LogClient.error(e.getMessage());
        }
    }

    /**
     * 实现按钮对鼠标事件的响应处理
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e)
    {
        String id = "";
        // Clicks with other mouse buttons leave id empty, so no branch below runs.
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            try
            {
                Method method = e.getSource().getClass().getMethod("getId", null);

                id = (String) method.invoke(e.getSource(), null);
            } 
            catch (Exception ex)
            {
                LogClient.error(ex.getMessage());
                return;
            }
        }

        if (id.equalsIgnoreCase("save"))
        {
        	List selData = excDataSynTable.getSelectedData();
        	// With nothing selected, a message is shown instead of opening the save dialog.
        	if(selData.size() == 0)
        	{
        		MessageBox msg = new MessageBox("您没有选择数据同步表！");
        		msg.setVisible(true);
        	}
        	else
        	{
        		new UIExcDataSynSavePanel(selData);
        	}
        	
        }
        
        if (id.equalsIgnoreCase("new"))
        {
        	List datalist = null;
        	// Only the first highlighted row is passed to the editor, together with the selected
        	// row's model index. The editor uses that index to overwrite the row when OK is
        	// pressed.
        	datalist = excDataSynTable.getHighLightRows();
          	int rowIndex = excDataSynTable.getSelectedRowModelIndex();
          	
          	if(datalist.size() != 0)
          	{
	        	XMLData xmldata = (XMLData) datalist.get(0);
	        	new UIExcDataSynNewPanel(xmldata,rowIndex,excDataSynTable);
         	}
        	else
        	{
        		MessageBox msg = new MessageBox("请选择数据！");
        		msg.setVisible(true);
        	}
        }
        
        // Reached for clicks on the table itself, which is registered with the same adapter. Only
        // a left double-click opens the editor.
        if(id.equalsIgnoreCase("table_datasynconfigure"))
        {
        	if (e.getClickCount() == 2)
    		{
        		List datalist = null;
            	if(excDataSynTable.getHighLightRows().size() != 0)
            	{
	        		datalist = excDataSynTable.getHighLightRows();
	              	int rowIndex = excDataSynTable.getSelectedRowModelIndex();
	
	              	// The editor opens only for a non-negative row index, so it always has a row
	              	// to write back to.
	              	if(rowIndex>=0)
	              	{    		
	                    XMLData xmldata = (XMLData) datalist.get(0);                
	                	new UIExcDataSynNewPanel(xmldata,rowIndex,excDataSynTable);
	              	}
              	}
    		}
        }
    }

}
