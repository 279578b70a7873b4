package com.foundercy.pf.util;

import java.util.UUID;

/**
 * Stand-in for the Founder pf platform's UUIDRandom: a new key, 32 hex digits.
 */
public class UUIDRandom {
	public static String generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
