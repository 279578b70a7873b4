/*
 * Routes clicks on SyncAppSystemDialog's Next button to jButtonNext_actionPerformed with the same
 * event; jbInit creates that button disabled.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncAppSystemDialog_jButtonNext_actionAdapter implements ActionListener 
{
	private SyncAppSystemDialog adaptee;

	SyncAppSystemDialog_jButtonNext_actionAdapter(SyncAppSystemDialog adaptee) 
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) 
	{
		adaptee.jButtonNext_actionPerformed(e);
	}
}
