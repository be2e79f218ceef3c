package com.veltera.rts;

/**
 * Ends a run unit without ending the JVM: thrown by STOP RUN where System.exit is not wanted,
 * caught by Monitor.run and CallRun.
 */
public class StopRunException extends RuntimeException {

	/**
	 * Unchecked, so it passes through every CALL level without a throws clause.
	 */
	private static final long serialVersionUID = 1L;
}
