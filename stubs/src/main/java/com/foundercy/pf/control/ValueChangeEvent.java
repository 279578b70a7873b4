package com.foundercy.pf.control;

import java.util.EventObject;

/**
 * Stand-in for the Founder pf platform's ValueChangeEvent: the field, its old and its new value (a combo's code).
 */
public class ValueChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Object oldValue;
	private final Object newValue;

	public ValueChangeEvent(Object source, Object oldValue, Object newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
