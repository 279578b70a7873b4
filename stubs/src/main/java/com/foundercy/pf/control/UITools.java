package com.foundercy.pf.control;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Founder pf platform's UITools: finds the controls of a type ("button": FButton) inside a
 * container, at any depth.
 */
public class UITools {
	public static List getControlByType(Container container, String type) {
		List result = new ArrayList();
		if ("button".equalsIgnoreCase(type))
			collect(container, FButton.class, result);
		return result;
	}

	private static void collect(Container container, Class<?> type, List result) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				result.add(c);
			if (c instanceof Container)
				collect((Container) c, type, result);
		}
	}
}
