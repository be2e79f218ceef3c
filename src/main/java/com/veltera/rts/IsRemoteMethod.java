package com.veltera.rts;

/**
 * A static method run on an application server.
 */
public interface IsRemoteMethod {

	/**
	 * Runs the method on the server and returns its result.
	 */
	Object invoke();
}
