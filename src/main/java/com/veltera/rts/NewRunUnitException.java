package com.veltera.rts;

/**
 * Thrown by CALL PROGRAM and CHAIN: the current run unit is to be replaced by call, started with
 * argv. Nothing in the runtime catches it.
 */
public class NewRunUnitException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The program that replaces the run unit, and the arguments it starts with.
	 */
	private final VelteraCall call;
	private final Object[] argv;

	public NewRunUnitException(VelteraCall call, Object[] argv) {
		this.call = call;
		this.argv = argv;
	}
}
