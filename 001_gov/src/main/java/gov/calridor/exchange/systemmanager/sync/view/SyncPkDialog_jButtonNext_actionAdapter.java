/*
 * Passes each action event from the key dialog's next button to its jButtonNext_actionPerformed
 * method, using the dialog given at construction.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncPkDialog_jButtonNext_actionAdapter implements ActionListener {
	private SyncPkDialog adaptee;

	SyncPkDialog_jButtonNext_actionAdapter(SyncPkDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonNext_actionPerformed(e);
	}
}
