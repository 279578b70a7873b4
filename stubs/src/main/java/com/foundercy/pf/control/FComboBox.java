package com.foundercy.pf.control;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Stand-in for the Founder pf platform's FComboBox: a title and a drop-down list filled by
 * setRefModel("code#label+code#label..."). Codes are kept exactly as written (the blank item " # " has the
 * code " "); the first item is selected after setRefModel; getValue/setValue work on codes, and the
 * value-change listeners are told after the selection changed.
 */
public class FComboBox extends AbstractDataField {
	private static final long serialVersionUID = 1L;
	private JComboBox<Item> combo;
	private Object value;
	private boolean filling;

	public FComboBox() {
		this("");
	}

	public FComboBox(String title) {
		super(title);
		combo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && !filling)
					changed();
			}
		});
	}

	protected JComponent getEditor() {
		if (combo == null)
			combo = new JComboBox<Item>();
		return combo;
	}

	public void setRefModel(String refModel) {
		Vector<Item> items = new Vector<Item>();
		if (refModel != null && refModel.length() > 0)
			for (String s : refModel.split("\\+")) {
				int i = s.indexOf('#');
				items.add(i < 0 ? new Item(s, s) : new Item(s.substring(0, i), s.substring(i + 1)));
			}
		filling = true;
		try {
			combo.removeAllItems();
			for (Item item : items)
				combo.addItem(item);
			if (items.size() > 0)
				combo.setSelectedIndex(0);
		} finally {
			filling = false;
		}
		value = getValue();
	}

	private void changed() {
		Object old = value;
		value = getValue();
		if (old == null ? value != null : !old.equals(value))
			fireValueChanged(old, value);
	}

	public Object getValue() {
		Item item = (Item) combo.getSelectedItem();
		return item == null ? null : item.code;
	}

	/** selects the item with this code (null: the first item); nothing is selected when no item has it */
	public void setValue(Object code) {
		if (code == null && combo.getItemCount() > 0) {
			combo.setSelectedIndex(0);
			return;
		}
		for (int i = 0; i < combo.getItemCount(); i++)
			if (combo.getItemAt(i).code.equals(String.valueOf(code))) {
				combo.setSelectedIndex(i);
				return;
			}
		combo.setSelectedIndex(-1);
		changed();
	}

	public void setEditable(boolean editable) {
		combo.setEnabled(editable);
	}

	private static class Item {
		final String code;
		final String label;

		Item(String code, String label) {
			this.code = code;
			this.label = label;
		}

		public String toString() {
			return label;
		}
	}
}
