package com.foundercy.pf.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the Founder pf platform's Tools: the current time as text and the database-link suffix
 * (empty: the stand-in database holds the linked tables itself).
 */
public class Tools {
	public static String getCurrDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String addDbLink() {
		return "";
	}
}
