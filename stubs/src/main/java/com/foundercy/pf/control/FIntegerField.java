package com.foundercy.pf.control;

import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Stand-in for the Founder pf platform's FIntegerField: a title and a box that takes digits only;
 * the value is a Number, or null when the box is empty.
 */
public class FIntegerField extends AbstractDataField {
	private static final long serialVersionUID = 1L;
	private JTextField text;
	private NumberFormat format = NumberFormat.getIntegerInstance();

	public FIntegerField() {
		super("");
		((AbstractDocument) text.getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
				replace(fb, offset, 0, s, a);
			}

			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
				if (s == null || s.matches("[-0-9]*"))
					super.replace(fb, offset, length, s, a);
			}
		});
	}

	protected JComponent getEditor() {
		if (text == null)
			text = new JTextField(12);
		return text;
	}

	public void setFormat(NumberFormat format) {
		this.format = format;
	}

	public Object getValue() {
		String s = text.getText().trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = s.length() == 0 ? null : format.parse(s, pos);
		return n == null || pos.getIndex() < s.length() ? null : Integer.valueOf(n.intValue());
	}

	public void setValue(Object value) {
		if (value instanceof Number)
			text.setText(String.valueOf(((Number) value).longValue()));
		else
			text.setText(value == null ? "" : value.toString().trim());
	}

	public void setEditable(boolean editable) {
		text.setEditable(editable);
	}
}
