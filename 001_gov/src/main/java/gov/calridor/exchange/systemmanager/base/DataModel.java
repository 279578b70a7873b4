/*
 * Fills a Swing list model with a Vector's elements in order; setVector appends after any existing
 * elements rather than replacing them.
 */
package gov.calridor.exchange.systemmanager.base;

import java.util.Vector;

import javax.swing.DefaultListModel;

public class DataModel extends DefaultListModel {

	private static final long serialVersionUID = 1L;
	
	public DataModel(Vector vec) {
		for (int i = 0; i < vec.size(); i++) {
			this.addElement(vec.get(i));
		}
	}

	public void setVector(Vector vec) {
		for (int i = 0; i < vec.size(); i++) {
			this.addElement(vec.get(i));
		}
	}
}
