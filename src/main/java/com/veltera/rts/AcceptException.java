package com.veltera.rts;

/**
 * ACCEPT ... ON EXCEPTION: the environment name asked for is not set. One shared instance,
 * without a stack trace.
 */
public class AcceptException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public static final AcceptException go = new AcceptException();

	private AcceptException() {
		// No cause, no suppression and no stack trace, so the one shared instance keeps no state
		// from any throw site.
		super("accept exception", null, false, false);
	}
}
