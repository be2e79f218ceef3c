/*
 * Stands in for com.veltera.so.StaticCall, calls of routines linked into the native runtime through
 * a native bridge that does not exist here. Every call fails with a VelteraRuntimeException.
 */
package com.veltera.so;

import com.veltera.rts.CallOverflowException;
import com.veltera.rts.VelteraCall;

/**
 * Stand-in for a CALL of a routine linked into the native runtime, through a native bridge that
 * does not exist here. Every call fails with CallOverflowException (a VelteraRuntimeException),
 * so Factory.call goes on to Java classes.
 */
public class StaticCall implements VelteraCall {

	private final String name;

	public StaticCall(String name) {
		this.name = name;
	}

	public Object call(Object[] argv) {
		throw new CallOverflowException(name, null);
	}

	/**
	 * Nothing was loaded, so there is nothing to release.
	 */
	public void finalize() {
	}
}
