/*
 * Stands in for com.veltera.gui.ClientCall, the channel from an application server to its client,
 * which does not exist here. Every request fails with an IOException.
 */
package com.veltera.gui;

import java.io.IOException;

/**
 * Stand-in for the channel from an application server to its client, which does not exist here.
 * Every request fails with an IOException.
 */
public class ClientCall {

	public Object[] call(String name, Object[] argv, boolean isNew, boolean isCp) throws IOException {
		throw new IOException("no application server client");
	}

	public void cancel(String name, boolean isCp) throws IOException {
		throw new IOException("no application server client");
	}

	public void cancelAll(boolean isCp) throws IOException {
		throw new IOException("no application server client");
	}
}
