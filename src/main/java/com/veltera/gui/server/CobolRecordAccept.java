package com.veltera.gui.server;

/**
 * One event for an ACCEPT of a screen. (25, 91, ...) is a thread being destroyed, (4, 95, ...)
 * a message from thread threadId.
 */
public class CobolRecordAccept {

	private final int type;
	private final int exception;
	private final int key;
	private final DisplayWindow window;
	private final short control;
	private final int threadId;
	private final boolean flag1;
	private final boolean flag2;

	public CobolRecordAccept(int type, int exception, int key, DisplayWindow window, short control,
			int threadId, boolean flag1, boolean flag2) {
		this.type = type;
		this.exception = exception;
		this.key = key;
		this.window = window;
		this.control = control;
		this.threadId = threadId;
		this.flag1 = flag1;
		this.flag2 = flag2;
	}
}
