/*
 * Saves a data type through ExcDataTypeBO twice under the same code. It checks that one row holds
 * the second name, with set_year filled by the save as the current calendar year. It then deletes
 * the type and expects the number of data types to return to its starting value. DatabaseInit and
 * the GeneralDAO share one data source, so the BO works on the schema that was just built.
 */
package gov.calridor.exchange.systemmanager.excdatatype.service;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.server.dao.DatabaseInit;

/** ExcDataTypeBO saves and deletes data types through GeneralDAO's entity-named rows (table_name). */
public class ExcDataTypeSaveTest {
	@Test
	public void savesUpdatesAndDeletesDataType() throws Exception {
		System.setProperty("exchange.db.mem", "true");
		// The data directory is the JVM temp directory, so nothing is written to a fixed path.
		System.setProperty("exchange.data.dir", System.getProperty("java.io.tmpdir"));
		DriverManagerDataSource ds = new DriverManagerDataSource("jdbc:oracle:thin:@127.0.0.1:1521:DATATYPESAVE", "u", "p");
		new DatabaseInit().setDataSource(ds);
		GeneralDAO dao = new GeneralDAO();
		dao.setDataSource(ds);
		ExcDataTypeBO bo = new ExcDataTypeBO();
		bo.setDao(dao);
		// Taken as a baseline instead of assuming the table starts empty.
		int before = bo.getAllDataTypes().size();

		XMLData row = new XMLData();
		row.put("data_type_code", "T9");
		row.put("data_type_name", "预算指标");
		row.put("exchange_type", "1");
		row.put("display_title", "T9 预算指标");
		bo.saveOrUpdateExcDataType(row);
		row.put("data_type_name", "预算指标2");
		bo.saveOrUpdateExcDataType(row);
		List rows = dao.findBySql("select data_type_name, exchange_type, set_year from exc_data_type where data_type_code = ?", new Object[] { "T9" });
		assertEquals(1, rows.size());
		XMLData saved = (XMLData) rows.get(0);
		// set_year was never put on the row, so the save supplied it, and it is compared with the
		// current year.
		assertEquals("预算指标2 1 " + Calendar.getInstance().get(Calendar.YEAR),
				saved.get("data_type_name") + " " + saved.get("exchange_type") + " " + saved.get("set_year"));

		bo.deleteExcDataType(row);
		assertEquals(before, bo.getAllDataTypes().size());
	}
}
