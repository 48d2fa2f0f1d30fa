/*
 * Formats and parses dates with the constant patterns, in the default locale and time zone.
 */
package com.sellarel.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to text and back, one constant per pattern.
 */
public class DateUtil {

	public static final String	FORMAT_DATE_TIME		= "yyyy-MM-dd HH:mm";

	public static final String	FORMAT_DATE				= "yyyy-MM-dd";

	public static final String	FORMAT_TIME				= "HH:mm";

	public static final String	FORMAT_HH_MM_SS			= "HH:mm:ss";

	/**
	 * A report's month (ReportEntity.curYearMonth).
	 */
	public static final String	FORMAT_YEAR_MONTH		= "yyyy-MM";

	/**
	 * A month as the share texts show it.
	 */
	public static final String	FORMAT_MONTH_DISPLAY	= "yyyy年MM月";

	/**
	 * @param millis
	 *            milliseconds since 1970
	 */
	public static String format(long millis, String pattern) {
		// A new SimpleDateFormat per call, since one instance is not thread-safe; the output
		// shifts with the device's time zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * @return the date, or null when the text does not fit the pattern
	 */
	public static Date parse(String text, String pattern) {
		try {
			// Parsing is lenient, so out-of-range fields roll over instead of failing, and text
			// after the end of the pattern is ignored.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}
}
