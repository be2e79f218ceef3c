package com.veltera.gui;

import java.io.IOException;

/**
 * Gives the GuiFactory of the run (the console one here) and handles its I/O errors.
 */
public class ScreenUtility {

	private static final GuiFactory console = new GuiFactory();

	public static GuiFactory getGuiFactory() {
		return console;
	}

	/**
	 * Reports a failed console or file I/O on stderr; the statement then goes on.
	 */
	public static void handleIOException(IOException ioe) {
		System.err.println(ioe);
		System.err.flush();
	}

	/**
	 * s without its trailing spaces.
	 */
	public static String rightTrim(String s) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == ' ')
			end--;
		return s.substring(0, end);
	}
}
