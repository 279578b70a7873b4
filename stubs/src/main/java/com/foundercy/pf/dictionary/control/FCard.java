package com.foundercy.pf.dictionary.control;

import java.util.Map;

import com.foundercy.pf.control.AbstractDataField;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.util.XMLData;

/**
 * Stand-in for the Founder pf platform's FCard: a panel of data fields built from a layout XML that shows
 * one data row. setData puts each field's value from the row key named by the field's id (null clears);
 * getData gives a copy of the last row set, overlaid with the fields' current values.
 */
public class FCard extends FPanel {
	private static final long serialVersionUID = 1L;
	private Map data;

	public void setData(Map data) {
		this.data = data;
		for (Object control : getSubControls())
			if (control instanceof AbstractDataField)
				((AbstractDataField) control).setValue(data == null ? null : data.get(((AbstractDataField) control).getId()));
	}

	public XMLData getData() {
		XMLData result = new XMLData();
		if (data != null)
			result.putAll(data);
		for (Object control : getSubControls())
			if (control instanceof AbstractDataField)
				result.put(((AbstractDataField) control).getId(), ((AbstractDataField) control).getValue());
		return result;
	}
}
