/*
 * Implements the verify-type service over a GeneralDAO with hand-written SQL against
 * Exc_Verify_Type and Exc_Verify_Relation. Writes copy entity getters into positional parameter
 * arrays. Reads get rows back as maps, and most finders pass each map through popular to build
 * ExcVerifyType objects, while the two getAll methods return the raw maps. The Xml and Txt finders
 * join a type to its relations for one data type code and year, keep only enabled types of one
 * file extension, and keep the relation order. The DAO must be injected through setGeneralDAO
 * before any other call, since every query goes through it.
 */
package gov.calridor.exchange.systemmanager.verifytype.service;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mappingfiles.sysdb.ExcVerifyRelation;
import mappingfiles.sysdb.ExcVerifyType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VerifyTypeBO implements IVerifyType
{

    /**
     * Each debug message is built only after checking that debug logging is on.
     */
    private static final Log log = LogFactory.getLog(VerifyTypeBO.class);

    /**
     * Set by injection; every query method dereferences it, so a call before setGeneralDAO fails
     * with a NullPointerException.
     */
    private GeneralDAO       generalDAO;
   

    public GeneralDAO getGeneralDAO()
    {
        return generalDAO;
    }

    public void setGeneralDAO(GeneralDAO generalDAO)
    {
        this.generalDAO = generalDAO;
    }

    /**
     * 新增数据校验类型
     * 
     * @param excVerifyType
     */
    public void addExcVerifyType(ExcVerifyType excVerifyType)
    {
        // Columns and parameters match by position, so the two lists must change together. The
        // boolean enabled flag is stored as ExcVerifyType.ENABLED_TRUE or ENABLED_FALSE, the same
        // value popular compares against when reading.
        String sql = "INSERT INTO Exc_Verify_Type (verify_Type_Id, verify_Type_Code, file_Ext, verify_Impl, verify_Name, enabled, remark) VALUES(?, ?, ?, ?, ?, ?, ?)";
        Object[] params = new Object[]
        { excVerifyType.getVerifyTypeId(), excVerifyType.getVerifyTypeCode(),
                excVerifyType.getFileExt(), excVerifyType.getVerifyImpl(), excVerifyType.getVerifyName(),
                (excVerifyType.isEnabled() ? (ExcVerifyType.ENABLED_TRUE) : (ExcVerifyType.ENABLED_FALSE)),
                excVerifyType.getRemark() };
        generalDAO.executeBySql(sql, params);

        if (log.isDebugEnabled())
        {
            log.debug( "新增数据校验类型成功：" + excVerifyType);
        }
    }

    /**
     * 修改数据校验类型
     * 
     * @param excVerifyType
     */
    public void editExcVerifyType(ExcVerifyType excVerifyType)
    {
        // The id comes last because it binds the WHERE clause. Every other column is overwritten,
        // so fields left null in the argument are bound as null too.
        String sql = "UPDATE Exc_Verify_Type SET verify_Type_Code=?, file_Ext=?, verify_Impl=?, verify_Name=?, enabled=?, remark=? WHERE verify_Type_Id=?";
        Object[] params = new Object[]
        { excVerifyType.getVerifyTypeCode(), excVerifyType.getFileExt(), excVerifyType.getVerifyImpl(),
                excVerifyType.getVerifyName(),
                (excVerifyType.isEnabled() ? (ExcVerifyType.ENABLED_TRUE) : (ExcVerifyType.ENABLED_FALSE)),
                excVerifyType.getRemark(), excVerifyType.getVerifyTypeId() };
        generalDAO.executeBySql(sql, params);

        if (log.isDebugEnabled())
        {
            log.debug( "修改数据校验类型成功：" + excVerifyType);
        }
    }

    /**
     * 删除数据校验类型
     * 
     * @param verifyTypeId
     */
    public void deleteExcVerifyType(String verifyTypeId)
    {
        // Removes only the type row; relation rows pointing at this id are not touched here.
        String sql = "DELETE Exc_Verify_Type WHERE verify_Type_Id=?";
        Object[] params = new Object[]
        { verifyTypeId };

        generalDAO.executeBySql(sql, params);

        if (log.isDebugEnabled())
        {
            log.debug( "删除数据校验类型成功：verifyTypeId=" + verifyTypeId);
        }
    }

    /**
     * 根据id查询数据校验类型
     * 
     * @param verifyTypeId
     * @return
     */
    public ExcVerifyType findExcVerifyTypeById(String verifyTypeId)
    {
        String sql = "SELECT verify_Type_Id, verify_Type_Code, file_Ext, verify_Impl, verify_Name, enabled, remark "
                + "FROM Exc_Verify_Type WHERE verify_Type_Id=?";
        Object[] params = new Object[]
        { verifyTypeId };

        List verifyTypeMapList = generalDAO.findBySql(sql, params);
        // An unknown id yields null rather than an exception, so callers must check the result.
        if (verifyTypeMapList.size() == 0)
        {
            if (log.isDebugEnabled())
            {
                log.debug( "没找到数据校验类型：verifyTypeId=" + verifyTypeId);
            }
            return null;
        }
        // 取第一个
        Map verifyTypeMap = (Map) verifyTypeMapList.get(0);

        // 将查询出的Map数据转化成对象
        ExcVerifyType excVerifyType = popular(verifyTypeMap);

        if (log.isDebugEnabled())
        {
            log.debug( "按ID[" + verifyTypeId + "]查找数据校验类型成功：" + excVerifyType);
        }
        return excVerifyType;
    }

    /**
     * 查找所有数据校验类型
     * 
     * @return 数据校验类型列表
     */
    public List findAllExcVerifyType()
    {
        // Rows come back sorted by verify type code.
        String sql = "SELECT verify_Type_Id, verify_Type_Code, file_Ext, verify_Impl, verify_Name, enabled, remark "
                + "FROM Exc_Verify_Type ORDER BY verify_Type_Code";

        List verifyTypeMapList = generalDAO.findBySql(sql);

        // Presized to the row count; an empty result gives an empty list, not null.
        List excVerifyTypeList = new ArrayList(verifyTypeMapList.size());

        for (int i = 0; i < verifyTypeMapList.size(); i++)
        {
            Map verifyTypeMap = (Map) verifyTypeMapList.get(i);

            // 将查询出的Map数据转化成对象
            ExcVerifyType excVerifyType = popular(verifyTypeMap);

            excVerifyTypeList.add(excVerifyType);
        }

        if (log.isDebugEnabled())
        {
            log.debug( "查找所有数据校验类型成功：" + excVerifyTypeList);
        }
        return excVerifyTypeList;
    }

    /**
     * 查询匹配上报的Xml数据类型的所有数据校验类型
     * 
     * @return
     */
    public List getXmlExcVerifyTypeListByDataTypeCode(String dataTypeCode,int years)
    {
        // Joins each type to its relations, so a type appears once per matching relation row.
        // Results are ordered by the relation's order_no, and only types with file_Ext '.xml' and
        // enabled equal to ENABLED_TRUE are kept. Example: relations with order_no 2 and 1 for the
        // same code and year return the order_no 1 type first.
        String sql = "SELECT t1.verify_Type_Id, t1.verify_Type_Code, t1.file_Ext, t1.verify_Impl, t1.verify_Name, t1.enabled, t1.remark FROM Exc_Verify_Type t1, Exc_Verify_Relation t2 WHERE t1.Verify_Type_Id = t2.Verify_Type_Id AND t2.data_Type_Code=? and t2.set_Year=? and t1.file_Ext=? and t1.enabled=? ORDER BY t2.order_no";
        Object[] params = new Object[]
        { dataTypeCode, new Integer(years), ".xml", ExcVerifyType.ENABLED_TRUE };
        List verifyTypeMapList = generalDAO.findBySql(sql, params);

        List excVerifyTypeList = new ArrayList(verifyTypeMapList.size());

        for (int i = 0; i < verifyTypeMapList.size(); i++)
        {
            Map verifyTypeMap = (Map) verifyTypeMapList.get(i);

            // 将查询出的Map数据转化成对象
            ExcVerifyType excVerifyType = popular(verifyTypeMap);

            excVerifyTypeList.add(excVerifyType);
        }
        return excVerifyTypeList;
    }

    /**
     * 查询匹配上报的Txt数据类型的所有数据校验类型
     * 
     * @return
     */
    public List getTxtExcVerifyTypeListByDataTypeCode(String dataTypeCode,int years)
    {
        // Same query as the Xml finder except that the extension parameter is '.txt'; a change to
        // the join or filters belongs in both.
        String sql = "SELECT t1.verify_Type_Id, t1.verify_Type_Code, t1.file_Ext, t1.verify_Impl, t1.verify_Name, t1.enabled, t1.remark FROM Exc_Verify_Type t1, Exc_Verify_Relation t2 WHERE t1.Verify_Type_Id = t2.Verify_Type_Id AND t2.data_Type_Code=? and t2.set_Year=? and t1.file_Ext=? and t1.enabled=? ORDER BY t2.order_no";
        Object[] params = new Object[]
        { dataTypeCode, new Integer(years), ".txt", ExcVerifyType.ENABLED_TRUE };
        List verifyTypeMapList = generalDAO.findBySql(sql, params);

        List excVerifyTypeList = new ArrayList(verifyTypeMapList.size());

        for (int i = 0; i < verifyTypeMapList.size(); i++)
        {
            Map verifyTypeMap = (Map) verifyTypeMapList.get(i);

            // 将查询出的Map数据转化成对象
            ExcVerifyType excVerifyType = popular(verifyTypeMap);

            excVerifyTypeList.add(excVerifyType);
        }
        return excVerifyTypeList;
    }

    /**
     * 将查询出的Map数据转化成对象
     * 
     * @param verifyTypeMap
     * @return
     */
    public ExcVerifyType popular(Map verifyTypeMap)
    {
        // A null or empty row gives null instead of an object with no fields set.
        if (verifyTypeMap == null || verifyTypeMap.isEmpty())
        {
            return null;
        }

        ExcVerifyType excVerifyType = new ExcVerifyType();

        // Keys are looked up in lower case, so this relies on the DAO returning lower-cased column
        // names. A missing key leaves the field at its default, and a non-String value would fail
        // the cast.
        String verifyTypeId = (String) verifyTypeMap.get("verify_Type_Id".toLowerCase());
        if (verifyTypeId != null)
        {
            excVerifyType.setVerifyTypeId(verifyTypeId);
        }

        String verifyTypeCode = (String) verifyTypeMap.get("verify_Type_Code".toLowerCase());
        if (verifyTypeCode != null)
        {
            excVerifyType.setVerifyTypeCode(verifyTypeCode);
        }

        String fileExt = (String) verifyTypeMap.get("file_Ext".toLowerCase());
        if (fileExt != null)
        {
            excVerifyType.setFileExt(fileExt);
        }

        String verifyImpl = (String) verifyTypeMap.get("verify_Impl".toLowerCase());
        if (verifyImpl != null)
        {
            excVerifyType.setVerifyImpl(verifyImpl);
        }

        String verifyName = (String) verifyTypeMap.get("verify_Name".toLowerCase());
        if (verifyName != null)
        {
            excVerifyType.setVerifyName(verifyName);
        }

        // Any stored value other than the string form of ENABLED_TRUE becomes false; a missing
        // value leaves the object's default.
        String strEnabled = (String) verifyTypeMap.get("enabled".toLowerCase());
        if (strEnabled != null)
        {
            boolean enabled = false;
            if (strEnabled.equals(ExcVerifyType.ENABLED_TRUE.toString()))
            {
                enabled = true;
            }
            excVerifyType.setEnabled(enabled);
        }

        String remark = (String) verifyTypeMap.get("remark".toLowerCase());
        if (remark != null)
        {
            excVerifyType.setRemark(remark);
        }

        return excVerifyType;
    }

    /**
     * 查询所有的校验类型集合
     * 
     * @return
     */
    public List getAllExcVerifyTypeList()
    {
        // Returns the raw row maps, not ExcVerifyType objects, keyed however the DAO names the
        // columns.
        String sql = "Select * from Exc_Verify_Type t";
        List list = generalDAO.findBySql(sql);
        return list;
    }

    /**
     * 根据校验类型代码查询所有的校验类型集合
     * 
     * @param verifyTypeCode
     * @return
     */
    public List getAllExcVerifyTypeListByVerifyTypeCode(String verifyTypeCode)
    {
        // Raw row maps again, filtered by code; no match gives whatever empty result the DAO
        // returns.
        String sql = "Select * from Exc_Verify_Type t where t.Verify_Type_Code = ?";
        List list = generalDAO.findBySql(sql, new Object[]
        { verifyTypeCode });
        return list;
    }

    /**
     * 新增数据校验类型关系
     * 
     * @param excVerifyRelation
     */
    public void addExcVerifyRelation(ExcVerifyRelation excVerifyRelation)
    {
        // The parameter order matches the column list; the set year and order number are boxed
        // ints.
        String sql = "INSERT INTO "
                + "Exc_Verify_Relation (verify_Relation_Id, data_Type_Code, verify_Type_Id, set_year, order_no)"
                + " VALUES(?, ?, ?, ?, ?)";
        Object[] params = new Object[]
        { excVerifyRelation.getVerifyRelationId(), excVerifyRelation.getDataTypeCode(),
                excVerifyRelation.getVerifyTypeId(), new Integer(excVerifyRelation.getSetYear()),
                new Integer(excVerifyRelation.getOrderNo()) };
        generalDAO.executeBySql(sql, params);

        if (log.isDebugEnabled())
        {
            log.debug( "新增数据校验类型成功：" + excVerifyRelation);
        }
    }

    /**
     * 查询最大关联顺序号
     * 
     * @return
     */
    public int getMaxValueOrderNo()
    {
        // With no GROUP BY, the aggregate returns exactly one row even on an empty table, where
        // the value is SQL NULL.
        String sql = "SELECT max(order_no) FROM exc_verify_relation ";
        List list = generalDAO.findBySql(sql);
        System.out.println(list.size());
        Map map = (Map) list.get(0);
        // The column is read under the key 'max(order_no)', the name given to the unaliased
        // aggregate. Both null and the text "null" become 0, so an empty table yields 0.
        String maxOrderNo = (String) map.get("max(order_no)");
        String comNull = "null";

        if (maxOrderNo == null || maxOrderNo.equals(comNull))
        {
            maxOrderNo = "0";
        }

        // Example: rows with order_no 3 and 7 give "7", returned as 7.
        return Integer.parseInt(maxOrderNo);
    }

    /**
     * 查询业务年份
     * 
     * @return
     */
    public int getSetYear()
    {
        // Reads the accounting year from the system settings table. With no row, list.get(0)
        // throws; a non-numeric paramoption makes parseInt throw NumberFormatException.
        String sql = " SELECT t.paramoption FROM t_pubsystemset t WHERE t.paramcode = 'acctyear' ";

        List list = generalDAO.findBySql(sql);

        Map map = (Map) list.get(0);

        String setYear = (String) map.get("paramoption");
        return Integer.parseInt(setYear);
    }
    
    
    /**
     * 根据数据类型代码删除关联
     * 
     * @param datatypecode
     */
    public void deleteExcVerifyRelationByDataTypeCode(String datatypecode){
    	// This statement removes every relation of the data type code in a single run.
    	String delReceiver = "delete from EXC_VERIFY_RELATION where DATA_TYPE_CODE = ?";
    		int count = 0;
	    	   try {
	    		   // The lookup decides whether anything is deleted: the delete runs once for each
	    		   // related type found, and a null or empty lookup skips deletion entirely.
	    		   List verifyRelation = findExcVerifyTypeClassByDataTypeCode(datatypecode);
	    		   for(int i = 0 ; verifyRelation!=null && i < verifyRelation.size();i++){
		    		   Object[] params = {datatypecode};
		    		   generalDAO.executeBySql(delReceiver, params);
	    		   }
	    		   
			} catch (Exception e) {
				// Errors from the lookup or the delete are printed and swallowed, so callers see
				// no failure.
				e.printStackTrace();
				System.out.println(count);
			}
    }
    
    /**
     * 根据数据类型代码查询关联的数据校验类型
     * 
     * @return
     * @throws Exception 
     */
    public List findExcVerifyTypeClassByDataTypeCode(String datatypecode) throws Exception{
    	
    	// The inner join returns one row per relation of the data type code, carrying the type
    	// code and name.
    	String sql = "select a.VERIFY_TYPE_CODE,a.VERIFY_NAME from EXC_VERIFY_TYPE a,EXC_VERIFY_RELATION b  where a.VERIFY_TYPE_ID = b.VERIFY_TYPE_ID and b.DATA_TYPE_CODE = ?";
    	List result = null;
    	try{
    		 result = generalDAO.findBySql(sql, new Object[]{datatypecode});
    	}catch(Exception e){
    		e.printStackTrace();
    		// The exception is printed and then rethrown to the caller.
    		throw e;
    	}
		return result;
    }
    
    
}
