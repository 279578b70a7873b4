package com.foundercy.pf.control;

import java.util.EventListener;

/**
 * Stand-in for the Founder pf platform's ValueChangeListener: told after a field's value changed.
 */
public interface ValueChangeListener extends EventListener {
	void valueChanged(ValueChangeEvent e);
}
