/*
 * Passes each action event from the key dialog's previous button to its
 * jButtonPrevious_actionPerformed method, using the dialog given at construction.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncPkDialog_jButtonPrevious_actionAdapter implements ActionListener {
	private SyncPkDialog adaptee;

	SyncPkDialog_jButtonPrevious_actionAdapter(SyncPkDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonPrevious_actionPerformed(e);
	}
}
