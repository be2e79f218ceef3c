package com.veltera.rts;

/**
 * A called program that cannot be found or reached (CALL ... ON OVERFLOW / ON EXCEPTION):
 * error 16, with the program name as message.
 */
public class CallOverflowException extends VelteraRuntimeException {

	private static final long serialVersionUID = 1L;

	public CallOverflowException(String name, Throwable cause) {
		super(16, name);
		// initCause may be called only once, so it is skipped when there is no cause.
		if (cause != null)
			initCause(cause);
	}
}
