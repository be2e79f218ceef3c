package com.veltera.rts;

/**
 * The thread of a Monitor started by CALL THREAD.
 */
public class IsThread extends Thread {

	/** The id of the monitor this thread runs. */
	public int id;
	/** The id of the thread that started it, 0 for the main one. */
	final int creatorId;

	/**
	 * The monitor is the Runnable of this thread; ThreadName reads creatorId to build the thread's
	 * name.
	 */
	public IsThread(Monitor monitor, int creatorId) {
		super(monitor);
		this.id = monitor.getId();
		this.creatorId = creatorId;
	}
}
