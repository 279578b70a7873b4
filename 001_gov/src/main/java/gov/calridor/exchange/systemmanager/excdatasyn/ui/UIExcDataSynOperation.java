/*
 * Thin client wrapper around an IExcDataSyn service. Each call is delegated to the service, and an
 * SQLException is printed and turned into a null result.
 */
package gov.calridor.exchange.systemmanager.excdatasyn.ui;

import com.foundercy.pf.util.UIOperation;

import gov.calridor.exchange.client.interfaces.IExcDataSyn;
import gov.calridor.exchange.client.interfaces.IExcDataSynObject;

import java.sql.SQLException;
import java.util.List;

public class UIExcDataSynOperation extends UIOperation
{
    private IExcDataSyn excDataSyn = null;

    public UIExcDataSynOperation()
    {
        this.excDataSyn = IExcDataSynObject.getExcDataSynObject();
    }

    public UIExcDataSynOperation(String beanID)
    {
        // Obtains the service registered under the given bean id instead of the default one.
        this.excDataSyn = IExcDataSynObject.getExcDataSynObject(beanID);
    }
   
    public List findAllTable(boolean is_syn)
    {
        try
        {
            return this.excDataSyn.findAllTable(is_syn);
        }
        catch (SQLException e)
        {
			System.out.println("数据同步findAllTable异常:" + e.getSQLState());
			return null;
        }
    }
    
    /**
     * Returns the service's result string. The save dialog treats only "true" as success, so the
     * null returned on failure counts as a failed save.
     */
    public String saveSynTable(List list)
    {
        try
        {
            return this.excDataSyn.saveSynTable(list);
        }
        catch (SQLException e)
        {
			System.out.println("数据同步saveSynTable异常:");
			e.printStackTrace();
			return null;
        }
    }
}
