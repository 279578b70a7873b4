/*
 * Reads the verification rules that apply to a data type and year. Each finder joins
 * Exc_Verify_Type with Exc_Verify_Relation on Verify_Type_Id and filters by data type code, year,
 * file extension and enabled flag. Results are sorted by the relation's order_no, which
 * VerifyModuleBO uses as the order in which rules run. The row maps returned by the inherited
 * findBySql are converted into ExcVerifyType objects by populate. The two finders differ only in
 * the extension literal.
 */
package gov.calridor.exchange.server.verify;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mappingfiles.sysdb.ExcVerifyType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VerifyModuleDAO extends GeneralDAO {
	private static Log log;

	static {
		// The logger is static, so setLog replaces it for every instance.
		log = LogFactory.getLog(VerifyModuleDAO.class);
	}

	public List findXmlExcVerifyTypeListByDataTypeCode(String dataTypeCode,
			int setYear) {
		StringBuffer buf = new StringBuffer();
		buf
				.append("SELECT t1.verify_Type_Id, t1.verify_Type_Code,");
		buf
				.append(" t1.file_Ext, t1.verify_Impl, t1.verify_Name,");
		buf
				.append(" t1.enabled, t1.remark");
		buf
				.append(" FROM Exc_Verify_Type t1, Exc_Verify_Relation t2");
		// The four placeholders are bound by position, so params must stay in this order: data
		// type code, year, extension, enabled flag.
		buf.append(" WHERE t2.data_Type_Code=?");
		buf.append(" and t2.set_Year=?");
		buf.append(" and t1.file_Ext=?");
		buf.append(" and t1.enabled=?");
		buf.append(" AND t1.Verify_Type_Id = t2.Verify_Type_Id");
		buf.append(" ORDER BY t2.order_no");

		String sql = buf.toString();
		// The extension literal includes the dot, so file_Ext values must be stored as ".xml" to
		// match. The year is boxed as an Integer.
		Object[] params = new Object[] { dataTypeCode, new Integer(setYear),
				".xml", ExcVerifyType.ENABLED_TRUE };

		// Each row is cast to Map below, so findBySql must return one Map per row.
		List verifyTypeMapList = this.findBySql(sql, params);

		List excVerifyTypeList = new ArrayList(verifyTypeMapList.size());
		for (int i = 0; i < verifyTypeMapList.size(); i++) {
			Map verifyTypeMap = (Map) verifyTypeMapList.get(i);
			// populate returns null for an empty row map, and that null would be added to the list
			// as an element.
			ExcVerifyType excVerifyType = populate(verifyTypeMap);
			excVerifyTypeList.add(excVerifyType);
		}

		return excVerifyTypeList;
	}

	public List findTxtExcVerifyTypeListByDataTypeCode(String dataTypeCode,
			int setYear) {
		StringBuffer buf = new StringBuffer();
		buf
				.append("SELECT t1.verify_Type_Id, t1.verify_Type_Code,");
		buf
				.append(" t1.file_Ext, t1.verify_Impl, t1.verify_Name,");
		buf
				.append(" t1.enabled, t1.remark");
		buf
				.append(" FROM Exc_Verify_Type t1, Exc_Verify_Relation t2");
		buf.append(" WHERE t2.data_Type_Code=?");
		buf.append(" and t2.set_Year=?");
		buf.append(" and t1.file_Ext=?");
		buf.append(" and t1.enabled=?");
		buf.append(" AND t1.Verify_Type_Id = t2.Verify_Type_Id");
		buf
				.append(" ORDER BY t2.order_no");

		String sql = buf.toString();
		// Same query as the XML finder, with ".txt" bound as the extension.
		Object[] params = new Object[] { dataTypeCode, new Integer(setYear),
				".txt", ExcVerifyType.ENABLED_TRUE };

		List verifyTypeMapList = this.findBySql(sql, params);

		List excVerifyTypeList = new ArrayList(verifyTypeMapList.size());
		for (int i = 0; i < verifyTypeMapList.size(); i++) {
			Map verifyTypeMap = (Map) verifyTypeMapList.get(i);
			ExcVerifyType excVerifyType = populate(verifyTypeMap);
			excVerifyTypeList.add(excVerifyType);
		}

		return excVerifyTypeList;
	}

	/**
	 * Keys are looked up in lower case, so "verify_Impl" becomes "verify_impl". Values are cast to
	 * String, so a column that comes back as another type throws ClassCastException. Absent keys
	 * leave the object's defaults unchanged.
	 */
	public ExcVerifyType populate(Map verifyTypeMap) {
		if (verifyTypeMap == null || verifyTypeMap.isEmpty()) {
			return null;
		}
		ExcVerifyType excVerifyType = new ExcVerifyType();
		{
			// verifyTypeId
			String verifyTypeId = (String) verifyTypeMap
					.get("verify_Type_Id".toLowerCase());
			if (verifyTypeId != null) {
				excVerifyType.setVerifyTypeId(verifyTypeId);
			}
			// verifyTypeCode
			String verifyTypeCode = (String) verifyTypeMap
					.get("verify_Type_Code".toLowerCase());
			if (verifyTypeCode != null) {
				excVerifyType.setVerifyTypeCode(verifyTypeCode);
			}
			// fileExt
			String fileExt = (String) verifyTypeMap
					.get("file_Ext".toLowerCase());
			if (fileExt != null) {
				excVerifyType.setFileExt(fileExt);
			}
			// verifyImpl
			String verifyImpl = (String) verifyTypeMap
					.get("verify_Impl".toLowerCase());
			if (verifyImpl != null) {
				excVerifyType.setVerifyImpl(verifyImpl);
			}
			// verifyName
			String verifyName = (String) verifyTypeMap
					.get("verify_Name".toLowerCase());
			if (verifyName != null) {
				excVerifyType.setVerifyName(verifyName);
			}
			// enabled
			String strEnabled = (String) verifyTypeMap
					.get("enabled".toLowerCase());
			if (strEnabled != null) {
				boolean enabled = false;
				// Enabled is true only when the text equals ENABLED_TRUE.toString(), the same
				// constant the finders bind as the filter. Any other non-null value sets it to
				// false.
				if (strEnabled.equals(ExcVerifyType.ENABLED_TRUE.toString())) {
					enabled = true;
				}
				excVerifyType.setEnabled(enabled);
			}
			// remark
			String remark = (String) verifyTypeMap
					.get("remark".toLowerCase());
			if (remark != null) {
				excVerifyType.setRemark(remark);
			}
		}
		return excVerifyType;
	}

	/**
	 * Static accessors for the shared logger.
	 */
	public static Log getLog() {
		return log;
	}

	public static void setLog(Log log) {
		VerifyModuleDAO.log = log;
	}

}
