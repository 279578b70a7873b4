/*
 * Forwards Next button clicks on SyncTableDialog to its jButtonNext_actionPerformed, which carries
 * the chosen table into the next wizard step.
 */
package gov.calridor.exchange.systemmanager.sync.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SyncTableDialog_jButtonNext_actionAdapter implements ActionListener {
  private SyncTableDialog adaptee;
  SyncTableDialog_jButtonNext_actionAdapter(SyncTableDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonNext_actionPerformed(e);
  }
}
