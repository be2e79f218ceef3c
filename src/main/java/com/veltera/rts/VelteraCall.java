package com.veltera.rts;

/**
 * A program that can be CALLed: call runs it with the arguments of the CALL and gives its
 * result; finalize releases it (CANCEL, STOP RUN, close on exit).
 */
public interface VelteraCall {

	Object call(Object[] argv);

	/**
	 * Implementations override Object.finalize, so garbage collection may call this as well.
	 */
	void finalize();
}
