package com.veltera.rts;

import java.io.IOException;

/**
 * A program called on an application server.
 */
public interface IsRemote extends VelteraCall {

	/**
	 * Calls program name on the server with argv; IOException when the exchange with the server
	 * fails.
	 */
	Object call(String name, Object[] argv, boolean isNew) throws IOException;

	void cancel();

	void perform(int begin, int end);

	String getName();
}
