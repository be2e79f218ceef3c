package com.veltera.rts;

/**
 * Told when a thread or run unit started by CALL THREAD / CALL RUN starts and ends.
 */
public interface MonitorNotifier {

	/**
	 * Called as the started thread or run unit begins; endThread is called as it ends.
	 */
	void startThread();

	void endThread();
}
