/*
 * Passes each action event from the type dialog's exit button to its jButtonExit_actionPerformed
 * method, using the dialog given at construction.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncSelectDialog_jButtonExit_actionAdapter implements ActionListener {
	private SyncSelectDialog adaptee;

	SyncSelectDialog_jButtonExit_actionAdapter(SyncSelectDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonExit_actionPerformed(e);
	}
}
