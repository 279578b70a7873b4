package com.foundercy.pf.control;

/**
 * Stand-in for the Founder pf platform's PfTreeNode: the user object of an FTree node, holding the text
 * shown, the node's code (value) and its data row (customer object).
 */
public class PfTreeNode {
	private String showContent;
	private String value;
	private Object customerObject;

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object getCustomerObject() {
		return customerObject;
	}

	public void setCustomerObject(Object customerObject) {
		this.customerObject = customerObject;
	}

	public String toString() {
		return showContent;
	}
}
