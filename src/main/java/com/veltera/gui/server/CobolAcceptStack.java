package com.veltera.gui.server;

import java.util.LinkedList;

/**
 * The events an ACCEPT of a screen waits for, in the order they came.
 */
public class CobolAcceptStack {

	private final LinkedList events = new LinkedList();

	/**
	 * Adds an event and wakes the thread waiting for one.
	 */
	public synchronized void push(CobolRecordAccept event) {
		events.addLast(event);
		notifyAll();
	}
}
