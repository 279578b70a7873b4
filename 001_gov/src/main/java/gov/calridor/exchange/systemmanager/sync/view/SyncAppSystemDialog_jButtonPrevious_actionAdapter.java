/*
 * Sends Previous clicks in SyncAppSystemDialog to jButtonPrevious_actionPerformed, which closes
 * that dialog and reopens the primary-key step on the same handle.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncAppSystemDialog_jButtonPrevious_actionAdapter implements ActionListener 
{
	private SyncAppSystemDialog adaptee;

	SyncAppSystemDialog_jButtonPrevious_actionAdapter(SyncAppSystemDialog adaptee) 
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) 
	{
		adaptee.jButtonPrevious_actionPerformed(e);
	}
}
