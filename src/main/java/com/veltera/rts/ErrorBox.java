package com.veltera.rts;

import java.io.PrintWriter;

/**
 * Shows errors to the user. This console runtime prints them to stderr and returns.
 */
public class ErrorBox {

	/**
	 * Prints text; key names the message.
	 */
	public static void showError(String key, String text) {
		System.err.println(text);
		System.err.flush();
	}

	/**
	 * Prints the COBOL error report.
	 */
	public static void showDirect(LayoutExceptionCobol le, boolean wait) {
		// Flushed but not closed, since closing the writer would close System.err.
		PrintWriter pw = new PrintWriter(System.err);
		le.printStackTrace(pw);
		pw.flush();
	}

	public static void showDirect(Exception e) {
		e.printStackTrace();
		System.err.flush();
	}

	/**
	 * Prints the COBOL error report of t.
	 */
	public static void show(Throwable t) {
		showDirect(new LayoutExceptionCobol(t), false);
	}
}
