package com.foundercy.pf.framework;

import com.foundercy.pf.framework.interfaces.ISysFrame;
import com.foundercy.pf.util.dao.springdao.GeneralDAO;

/**
 * Stand-in for the Founder pf platform's frame service (server bean "sys.sysFrameService"): changes a user's
 * password in SYS_USERMANAGE. Both passwords come as EncryptUtil.EncryptString made them (the client encrypts).
 */
public class SysFrameService extends GeneralDAO implements ISysFrame {
	public boolean changePwd(String userCode, String oldPwd, String newPwd) throws Exception {
		return executeBySql("update SYS_USERMANAGE set password = ? where user_code = ? and upper(password) = upper(?)",
				new Object[] { newPwd, userCode, oldPwd }) == 1;
	}
}
