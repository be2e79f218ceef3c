package com.veltera.rts;

/**
 * The thread of a Monitor started by CALL THREAD.
 */
public class IsThread extends Thread {

	public int id;

	public IsThread(Monitor monitor, int creatorId) {
		super(monitor);
		throw new UnsupportedOperationException("not written yet");
	}
}
