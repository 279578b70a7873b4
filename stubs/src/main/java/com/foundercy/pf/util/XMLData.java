package com.foundercy.pf.util;

import java.util.HashMap;

/**
 * Stand-in for the Founder pf platform's XMLData: a row of data (lower-case keys), a plain HashMap.
 */
public class XMLData extends HashMap<Object, Object> {
	private static final long serialVersionUID = 1L;
}
