/*
 * Forwards clicks on the OK button of SyncSelectDialog to the dialog's own
 * jButtonOK_actionPerformed, keeping the event handling on the dialog itself.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncSelectDialog_jButtonOK_actionAdapter implements ActionListener {
    private SyncSelectDialog adaptee;
    SyncSelectDialog_jButtonOK_actionAdapter(SyncSelectDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonOK_actionPerformed(e);
    }
}
