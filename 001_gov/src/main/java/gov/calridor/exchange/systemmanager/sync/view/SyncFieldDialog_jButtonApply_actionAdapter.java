/*
 * Routes clicks on SyncFieldDialog's Apply button to its jButtonApply_actionPerformed, handing
 * over the same ActionEvent; jbInit registers it.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncFieldDialog_jButtonApply_actionAdapter implements ActionListener 
{
	private SyncFieldDialog adaptee;

	SyncFieldDialog_jButtonApply_actionAdapter(SyncFieldDialog adaptee) 
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) 
	{
		adaptee.jButtonApply_actionPerformed(e);
	}
}
