package com.veltera.rts;

/**
 * Thrown in a thread that was asked to stop, at its next yield; Monitor.run ends it as a normal
 * stop.
 */
public class StoppedThreadException extends StopRunException {

	/**
	 * A StopRunException, so whatever handles STOP RUN also ends the thread.
	 */
	private static final long serialVersionUID = 1L;
}
