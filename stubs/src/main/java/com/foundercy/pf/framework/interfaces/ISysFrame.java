package com.foundercy.pf.framework.interfaces;

/**
 * Stand-in for the Founder pf platform's ISysFrame: the platform's frame service (server bean "sys.sysFrameService").
 */
public interface ISysFrame {
	boolean changePwd(String userCode, String oldPwd, String newPwd) throws Exception;
}
