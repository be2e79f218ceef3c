package com.veltera.rts;

/**
 * Names the threads of monitors.
 */
public class ThreadName {

	public static void setName(Thread thread, Monitor monitor) {
		throw new UnsupportedOperationException("not written yet");
	}
}
