/*
 * Builds random hex ids of any length from UUIDs.
 */
package com.almevel.keneiwang.android.ztone.utility;

import java.util.UUID;

/**
 * Random identifiers, such as trade numbers.
 */
public class UUIDGenerator {

	/**
	 * A random id of the given length, in lowercase hex digits.
	 */
	public static String generate(int length) {
		StringBuilder id = new StringBuilder();
		while (id.length() < length) {
			// Each UUID adds 32 hex digits; length 40 takes two, 64 digits, cut to 40; length 0
			// gives an empty string.
			id.append(UUID.randomUUID().toString().replace("-", ""));
		}
		return id.substring(0, length);
	}
}
