/*
 * Passes each action event from the type dialog's next button to its jButtonNext_actionPerformed
 * method, using the dialog given at construction.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncSelectDialog_jButtonNext_actionAdapter implements ActionListener {
	private SyncSelectDialog adaptee;

	SyncSelectDialog_jButtonNext_actionAdapter(SyncSelectDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonNext_actionPerformed(e);
	}
}
