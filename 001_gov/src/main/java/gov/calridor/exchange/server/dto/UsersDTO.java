/*
 * Serializable bean for one user row: code, name and year can only be set here, and only the
 * stored password can be read back.
 */
package gov.calridor.exchange.server.dto;

import java.io.Serializable;

/**
 * 交换用户实体（SYS_USERMANAGE）
 */
public class UsersDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String user_code;       //用户编码
	private String user_name;       //用户名称
	private int set_year;           //年度
	private String password;        //加密后的密码

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setSet_year(int set_year) {
		this.set_year = set_year;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
