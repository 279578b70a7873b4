package com.foundercy.pf.control;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the Founder pf platform's RefActionListener: passes an action (e.g. ENTER bound on an OK
 * button) to the target's actionPerformed(ActionEvent); a target without one gets it as a click of the
 * source, through its mouseClicked(MouseEvent).
 */
public class RefActionListener implements ActionListener {
	private final Object target;

	public RefActionListener(Object target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			target.getClass().getMethod("actionPerformed", ActionEvent.class);
			RefMouseAdapter.invoke(target, "actionPerformed", ActionEvent.class, e);
		} catch (NoSuchMethodException ex) {
			MouseEvent click = new MouseEvent((Component) e.getSource(), MouseEvent.MOUSE_CLICKED, e.getWhen(),
					InputEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1);
			RefMouseAdapter.invoke(target, "mouseClicked", MouseEvent.class, click);
		}
	}
}
