package com.veltera.lib;

/**
 * Library routine C$KEYSTROKE: the key mapping of the terminal, also set by
 * SET ENVIRONMENT "KEYSTROKE".
 */
public class C$KEYSTROKE {

	public static void set(String value) {
		throw new UnsupportedOperationException("not written yet");
	}
}
