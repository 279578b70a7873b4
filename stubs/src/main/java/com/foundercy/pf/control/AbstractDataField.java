package com.foundercy.pf.control;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in base of the Founder pf platform's data fields (FTextField, FIntegerField, FComboBox): a title
 * label followed by an editor, a value, an id for the layout XML and cards, and value-change listeners.
 */
public abstract class AbstractDataField extends JPanel {
	private static final long serialVersionUID = 1L;
	private String id;
	private final JLabel titleLabel = new JLabel();
	private float proportion = -1;
	private final List<ValueChangeListener> listeners = new ArrayList<ValueChangeListener>();

	protected AbstractDataField(String title) {
		setLayout(new TitleLayout());
		setTitle(title);
		add(titleLabel);
		add(getEditor());
	}

	/** the editing component shown after the title */
	protected abstract JComponent getEditor();

	public abstract Object getValue();

	public abstract void setValue(Object value);

	public abstract void setEditable(boolean editable);

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		titleLabel.setText(title == null ? "" : title);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	/** share of the width the title takes (e.g. 0.33f) */
	public void setProportion(float proportion) {
		this.proportion = proportion;
		revalidate();
	}

	/** the title takes the width its text needs (the default when no proportion is set) */
	public void setTitleAdapting(boolean adapting) {
		if (adapting)
			proportion = -1;
		revalidate();
	}

	public void setFocus() {
		getEditor().requestFocusInWindow();
	}

	public void addValueChangeListener(ValueChangeListener l) {
		listeners.add(l);
	}

	protected void fireValueChanged(Object oldValue, Object newValue) {
		ValueChangeEvent e = new ValueChangeEvent(this, oldValue, newValue);
		for (ValueChangeListener l : new ArrayList<ValueChangeListener>(listeners))
			l.valueChanged(e);
	}

	/** title on the left (its text width, or the proportion of the width), the editor in the rest */
	private class TitleLayout implements LayoutManager {
		private int titleWidth(int width) {
			return proportion > 0 ? (int) (width * proportion) : titleLabel.getPreferredSize().width;
		}

		public void layoutContainer(Container parent) {
			Insets in = parent.getInsets();
			int w = parent.getWidth() - in.left - in.right, h = parent.getHeight() - in.top - in.bottom;
			int tw = Math.min(w, titleWidth(w));
			titleLabel.setBounds(in.left, in.top, tw, h);
			getEditor().setBounds(in.left + tw, in.top, w - tw, h);
		}

		public Dimension preferredLayoutSize(Container parent) {
			Dimension t = titleLabel.getPreferredSize(), e = getEditor().getPreferredSize();
			Insets in = parent.getInsets();
			int w = Math.max(t.width + e.width, 120) + in.left + in.right;
			return new Dimension(w, Math.max(t.height, e.height) + in.top + in.bottom);
		}

		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}
	}
}
