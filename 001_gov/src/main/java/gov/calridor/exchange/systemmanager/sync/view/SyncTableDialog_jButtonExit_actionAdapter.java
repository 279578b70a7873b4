/*
 * Forwards Exit button clicks on SyncTableDialog to its jButtonExit_actionPerformed, which clears
 * the sync model and closes the dialog.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncTableDialog_jButtonExit_actionAdapter implements ActionListener {
  private SyncTableDialog adaptee;
  SyncTableDialog_jButtonExit_actionAdapter(SyncTableDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonExit_actionPerformed(e);
  }
}
