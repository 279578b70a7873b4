package com.foundercy.pf.util.paramanage;

/**
 * Stand-in for the Founder pf platform's IParaManage: the platform's parameter service (server bean "sys.paraManBO").
 */
public interface IParaManage {
	String getPara(String name, String defaultValue);
}
