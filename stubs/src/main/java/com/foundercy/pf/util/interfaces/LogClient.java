package com.foundercy.pf.util.interfaces;

import org.apache.log4j.Logger;

/**
 * Stand-in for the Founder pf platform's LogClient: the client's error log (log4j).
 */
public class LogClient {
	private static final Logger log = Logger.getLogger(LogClient.class);

	public static void error(String msg) {
		log.error(msg);
	}
}
