package com.veltera.rts;

import java.util.GregorianCalendar;

/**
 * The date and time for ACCEPT FROM DATE/TIME and the date functions.
 */
public class CurrentDate {

	/**
	 * Now, in the default time zone.
	 */
	public static GregorianCalendar get() {
		// A new calendar on each call, so a caller may change the one it gets.
		return new GregorianCalendar();
	}
}
