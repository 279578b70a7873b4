package com.foundercy.pf.control;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Stand-in for the Founder pf platform's FPanel: a JPanel that knows the controls UIControlFactory built
 * inside it by id. The lookup is a registry filled when the panel is built, so a control taken out of
 * view (e.g. removed from its toolbar) is still found.
 */
public class FPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private String id;
	private final Map<String, Object> subControls = new LinkedHashMap<String, Object>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getSubControl(String id) {
		return subControls.get(id);
	}

	/** every control registered in this panel, in the order they were built */
	protected Collection<Object> getSubControls() {
		return subControls.values();
	}

	void register(String id, Object control) {
		if (id != null && !subControls.containsKey(id))
			subControls.put(id, control);
	}
}
