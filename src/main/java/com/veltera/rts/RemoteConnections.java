package com.veltera.rts;

import com.veltera.gui.ServerCall;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The application servers a CALL may reach when no local program is found: one connection per
 * URL in ".remote.code_prefix" (separated by ';', ',' or blanks). None when it is not set.
 */
public class RemoteConnections {

	private final IsRemoteFactory factory;
	private ArrayList urls = new ArrayList();
	private ArrayList servers = new ArrayList();

	public RemoteConnections(IsRemoteFactory factory) {
		this.factory = factory;
		load();
	}

	/**
	 * Reads ".remote.code_prefix" again and replaces the connections.
	 */
	public synchronized void load() {
		ArrayList u = new ArrayList();
		ArrayList s = new ArrayList();
		// Splits on ';', blank, ',' or tab, and StringTokenizer skips empty tokens, so "a;;b"
		// gives two servers.
		StringTokenizer st = new StringTokenizer(Config.getProperty(".remote.code_prefix", ""), "; ,\t");
		while (st.hasMoreTokens()) {
			String url = st.nextToken();
			u.add(url);
			s.add(new ServerCall(url));
		}
		// Both lists are swapped in together under the lock, so index i names the same URL and
		// server at all times.
		urls = u;
		servers = s;
	}

	public synchronized int getConnectionCount() {
		return servers.size();
	}

	/**
	 * The URL of connection i; ArrayIndexOutOfBoundsException when there is no such connection.
	 */
	public synchronized String getRemoteURL(int i) {
		// Checked here so that a bad index gives ArrayIndexOutOfBoundsException rather than the
		// list's IndexOutOfBoundsException.
		if (i < 0 || i >= urls.size())
			throw new ArrayIndexOutOfBoundsException(i);
		return (String) urls.get(i);
	}

	/**
	 * The program name on connection i.
	 */
	public synchronized IsRemote getIsRemote(int i, String name) {
		// A bad index throws IndexOutOfBoundsException from the list.
		return factory.getIsRemote((ServerCall) servers.get(i), name, true);
	}
}
