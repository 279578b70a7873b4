/*
 * Passes each action event from the key dialog's finish button to its jButtonOK_actionPerformed
 * method, using the dialog given at construction.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncPkDialog_jButtonOK_actionAdapter implements ActionListener {
	private SyncPkDialog adaptee;

	SyncPkDialog_jButtonOK_actionAdapter(SyncPkDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonOK_actionPerformed(e);
	}
}
