package com.foundercy.pf.util.sessionmanager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.web.context.ContextLoader;

/**
 * Stand-in for the Founder pf platform's SessionUtil: server beans from the web application's root Spring
 * context (or from the context a host registers with setBeanFactory), the platform's parameters and the user's
 * session (business year).
 */
public class SessionUtil {
	private static BeanFactory beanFactory;
	private static final Map<Object, Object> paraMap = new HashMap<Object, Object>();
	private static final UserInfoContext userInfoContext = new UserInfoContext();

	/** a host without a web application registers its Spring context here */
	public static void setBeanFactory(BeanFactory factory) {
		beanFactory = factory;
	}

	/** the bean of that id, or null when there is no context or no such bean */
	public static Object getServerBean(String id) {
		BeanFactory f = ContextLoader.getCurrentWebApplicationContext();
		if (f == null || !f.containsBean(id))
			f = beanFactory;
		return f != null && f.containsBean(id) ? f.getBean(id) : null;
	}

	/** the platform's parameters (name → String value); a host puts them in */
	public static Map<Object, Object> getParaMap() {
		return paraMap;
	}

	public static UserInfoContext getUserInfoContext() {
		return userInfoContext;
	}

	public static class UserInfoContext {
		private String setYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

		public String getSetYear() {
			return setYear;
		}

		public void setSetYear(String setYear) {
			this.setYear = setYear;
		}
	}
}
