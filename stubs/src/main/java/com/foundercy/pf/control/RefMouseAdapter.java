package com.foundercy.pf.control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;

/**
 * Stand-in for the Founder pf platform's RefMouseAdapter: passes a click to the public
 * mouseClicked(MouseEvent) of the target object, which need not be a MouseListener.
 */
public class RefMouseAdapter extends MouseAdapter {
	private static final Logger log = Logger.getLogger(RefMouseAdapter.class);
	private final Object target;

	public RefMouseAdapter(Object target) {
		this.target = target;
	}

	public void mouseClicked(MouseEvent e) {
		invoke(target, "mouseClicked", MouseEvent.class, e);
	}

	static void invoke(Object target, String method, Class<?> type, Object event) {
		try {
			target.getClass().getMethod(method, type).invoke(target, event);
		} catch (InvocationTargetException ex) {
			log.error(ex.getCause().getMessage(), ex.getCause());
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
	}
}
