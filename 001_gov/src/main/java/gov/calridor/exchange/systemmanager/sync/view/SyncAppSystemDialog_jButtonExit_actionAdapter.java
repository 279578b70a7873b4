/*
 * Forwards clicks on SyncAppSystemDialog's Exit button to its jButtonExit_actionPerformed, passing
 * the event unchanged; jbInit registers one instance.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncAppSystemDialog_jButtonExit_actionAdapter implements ActionListener 
{
	private SyncAppSystemDialog adaptee;

	SyncAppSystemDialog_jButtonExit_actionAdapter(SyncAppSystemDialog adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) 
	{
		adaptee.jButtonExit_actionPerformed(e);
	}
}
