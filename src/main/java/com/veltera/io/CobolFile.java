package com.veltera.io;

import com.veltera.rts.ICobolVar;

/**
 * The shared part of a file that a program declares. The record area is the memBuf item; the
 * verbs (OPEN, CLOSE, READ, WRITE, REWRITE, DELETE, START) are handed on to the file's
 * rts.DynamicFile operations, and the file status comes from it.
 */
public abstract class CobolFile extends BaseFile {

	/** Logical name of the file. */
	protected final String lname;
	/** Maximum and minimum record length; maxLen 0 when the program gave none. */
	protected final int maxLen;
	protected final int minLen;
	/** The record area. */
	protected final ICobolVar memBuf;
	/** OPTIONAL file. */
	protected final boolean optional;

	protected CobolFile(String lname, int maxLen, ICobolVar memBuf, int minLen, boolean optional) {
		this.lname = lname;
		this.maxLen = maxLen;
		this.memBuf = memBuf;
		this.minLen = minLen;
		this.optional = optional;
	}

	/**
	 * Resets the key state of an EXTERNAL file declared again.
	 */
	public void keyReset() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Closes the file if it is still open.
	 */
	public void finalize() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Advances lines before or after the next write.
	 */
	public boolean advance(int lines, int opts) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Starts a new page before or after the next write.
	 */
	public boolean page(int opts) {
		throw new UnsupportedOperationException("not written yet");
	}
}
