/*
 * Identifies a verifier by its fully qualified class name and a fixed Chinese display label, and
 * keeps the GeneralDAO that a caller supplies through its setter.
 */
package gov.calridor.exchange.server.verify.impl;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.server.verify.IVerify;
import gov.calridor.exchange.server.verify.VerifyException;

public class BaseDataVerifyImpl implements IVerify
{
	private GeneralDAO generalDAO;

	public GeneralDAO getGeneralDAO() {
		return generalDAO;
	}

	public void setGeneralDAO(GeneralDAO generalDAO) {
		this.generalDAO = generalDAO;
	}

	public String getVerifyID() {
		return this.getClass().getName();
	}
	
	public String getVerifyName() {
		return "应用支撑平台基础数据校验";
	}
	
	public void verify(String dataTypeCode, int setYear, String fileName) throws VerifyException {
	}
}
