package com.foundercy.pf.util;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the Founder pf platform's BeanFactoryUtil: one Spring context per classpath XML, made once.
 */
public class BeanFactoryUtil {
	private static final Map<String, BeanFactory> factories = new HashMap<String, BeanFactory>();

	public static synchronized BeanFactory getBeanFactory(String xmlPath) {
		BeanFactory f = factories.get(xmlPath);
		if (f == null) {
			f = new ClassPathXmlApplicationContext(xmlPath);
			factories.put(xmlPath, f);
		}
		return f;
	}
}
