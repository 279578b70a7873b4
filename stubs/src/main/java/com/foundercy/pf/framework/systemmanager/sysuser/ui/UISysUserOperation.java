package com.foundercy.pf.framework.systemmanager.sysuser.ui;

import java.util.List;

import com.foundercy.pf.framework.PfHost;

/**
 * Stand-in for the Founder pf platform's UISysUserOperation: the platform's users (SYS_USER).
 */
public class UISysUserOperation {
	/** rows with user_code and user_name, by user_code; empty when there are none */
	public List getAllSysUsers() {
		return PfHost.generalDAO().findBySql("select user_code, user_name from sys_user order by user_code");
	}
}
