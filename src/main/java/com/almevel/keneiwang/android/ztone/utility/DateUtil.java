/*
 * Two formatters over epoch milliseconds; e.g. 0 gives "1970-01-01 08:00" from formatDateDT in a
 * UTC+8 zone.
 */
package com.almevel.keneiwang.android.ztone.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds in the device's time zone.
 */
public class DateUtil {

	/**
	 * The date, as yyyy-MM-dd.
	 */
	public static String formatDateD(long time) {
		// A new formatter per call, as SimpleDateFormat keeps state and is not safe to share
		// across threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * The date and time, as yyyy-MM-dd HH:mm.
	 */
	public static String formatDateDT(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
