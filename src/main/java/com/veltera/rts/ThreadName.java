package com.veltera.rts;

/**
 * Names the threads of monitors.
 */
public class ThreadName {

	/**
	 * E.g. "COBOL thread 3 of 1": monitor 3, started by thread 1.
	 */
	public static void setName(Thread thread, Monitor monitor) {
		String name = "COBOL thread " + monitor.getId();
		// Only an IsThread knows its creator; any other thread is named by the monitor id alone.
		if (thread instanceof IsThread)
			name += " of " + ((IsThread) thread).creatorId;
		thread.setName(name);
	}
}
