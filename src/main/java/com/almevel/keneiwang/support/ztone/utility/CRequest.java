/*
 * Parses URLs by hand: UrlPage cuts off the query, and URLRequest maps its parameters.
 */
package com.almevel.keneiwang.support.ztone.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a URL into its page part and its query parameters.
 */
public class CRequest {

	/**
	 * The part before "?", or the whole URL when it has no query.
	 */
	public static String UrlPage(String url) {
		int mark = url.indexOf('?');
		// e.g. "list.jsp?id=1" gives "list.jsp".
		return mark < 0 ? url : url.substring(0, mark);
	}

	/**
	 * The query parameters as name to value; a name without "=" maps to "".
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		int mark = url.indexOf('?');
		if (mark < 0) {
			return map;
		}
		// Empty pairs from "&&" are skipped; values are not percent-decoded, and a repeated name
		// keeps its last value.
		for (String pair : url.substring(mark + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			// The pair is split at the first "=": "z=2=3" maps z to "2=3".
			map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return map;
	}
}
