package com.veltera.lib;

/**
 * Library routine C$KEYSTROKE: the key mapping of the terminal, also set by
 * SET ENVIRONMENT "KEYSTROKE". The console has no key mapping: the setting is only kept.
 */
public class C$KEYSTROKE {

	private static volatile String mapping = "";

	public static void set(String value) {
		// null is kept as empty, so mapping is never null.
		mapping = value == null ? "" : value;
	}
}
