package com.foundercy.pf.control;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Stand-in for the Founder pf platform's FTextField: a title and a text box; the value is the text.
 */
public class FTextField extends AbstractDataField {
	private static final long serialVersionUID = 1L;
	private JTextField text;

	public FTextField() {
		this("");
	}

	public FTextField(String title) {
		super(title);
	}

	protected JComponent getEditor() {
		if (text == null)
			text = new JTextField(12);
		return text;
	}

	public Object getValue() {
		return text.getText();
	}

	public void setValue(Object value) {
		text.setText(value == null ? "" : value.toString());
	}

	public void setEditable(boolean editable) {
		text.setEditable(editable);
	}
}
