/*
 * Stands in for com.veltera.so.DynamicCall, calls into native shared libraries through a native
 * bridge that does not exist here. Every call fails with a VelteraRuntimeException.
 */
package com.veltera.so;

import com.veltera.rts.CallOverflowException;
import com.veltera.rts.VelteraCall;

/**
 * Stand-in for a CALL of a routine in a native shared library, through a native bridge that does
 * not exist here. Every call fails with CallOverflowException (a VelteraRuntimeException), so
 * Factory.call goes on to Java classes; no library is ever loaded.
 */
public class DynamicCall implements VelteraCall {

	private final String name;

	public DynamicCall(String name, int callConvention) {
		this.name = name;
	}

	public Object call(Object[] argv) {
		throw new CallOverflowException(name, null);
	}

	public Object openAndLoad(Object[] argv) {
		throw new CallOverflowException(name, null);
	}

	/**
	 * Nothing was loaded, so there is nothing to release.
	 */
	public void finalize() {
	}

	/**
	 * The names to forget after unloading library name, one a line: none, as nothing is loaded.
	 */
	public static String unload(String name) {
		return "";
	}
}
