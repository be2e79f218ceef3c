/*
 * Stands in for com.veltera.gui.ServerCall, the client side of a connection to an application
 * server that does not exist here. Every request fails with an IOException.
 */
package com.veltera.gui;

import java.io.IOException;

/**
 * Stand-in for the client side of a connection to an application server, which does not exist
 * here. It is made for each URL in ".remote.code_prefix"; every request fails with an
 * IOException, so a remote CALL ends with CallOverflowException.
 */
public class ServerCall {

	private final String url;

	public ServerCall(String url) {
		this.url = url;
	}

	public Object[] callStaticMethod(String className, String methodName, String signature, Object[] parameters)
			throws IOException {
		throw new IOException("no application server at " + url);
	}

	public Object[] call(String name, Object[] argv, boolean isNew, boolean isCp) throws IOException {
		throw new IOException("no application server at " + url);
	}

	public void cancel(String name, boolean isCp) throws IOException {
		throw new IOException("no application server at " + url);
	}
}
