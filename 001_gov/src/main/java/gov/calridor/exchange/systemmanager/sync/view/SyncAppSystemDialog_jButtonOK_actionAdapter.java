/*
 * Passes Finish clicks in SyncAppSystemDialog to jButtonOK_actionPerformed, which checks the
 * selection, stores it and may close the dialog.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncAppSystemDialog_jButtonOK_actionAdapter implements ActionListener 
{
	private SyncAppSystemDialog adaptee;

	SyncAppSystemDialog_jButtonOK_actionAdapter(SyncAppSystemDialog adaptee) 
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) 
	{
		adaptee.jButtonOK_actionPerformed(e);
	}
}
