/*
 * Forwards OK button clicks on SyncTableDialog to its jButtonOK_actionPerformed, which asks the
 * handler to finish the wizard at step 1.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncTableDialog_jButtonOK_actionAdapter implements ActionListener {
  private SyncTableDialog adaptee;
  SyncTableDialog_jButtonOK_actionAdapter(SyncTableDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonOK_actionPerformed(e);
  }
}
