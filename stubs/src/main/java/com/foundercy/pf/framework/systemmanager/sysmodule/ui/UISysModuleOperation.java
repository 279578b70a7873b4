package com.foundercy.pf.framework.systemmanager.sysmodule.ui;

import java.util.List;

import com.foundercy.pf.framework.PfHost;

/**
 * Stand-in for the Founder pf platform's UISysModuleOperation: the platform's sub systems (SYS_APP).
 */
public class UISysModuleOperation {
	/** rows with sys_id and sys_name, by sys_id; empty when there are none */
	public List getAllSysApps() {
		return PfHost.generalDAO().findBySql("select sys_id, sys_name from sys_app order by sys_id");
	}
}
