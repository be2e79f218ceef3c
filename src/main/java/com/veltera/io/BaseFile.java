package com.veltera.io;

/**
 * Root of the file classes: maps file names through the configuration.
 */
public abstract class BaseFile {

	/**
	 * Maps a file name as the configuration says.
	 */
	public static String expandFileName(String name) {
		throw new UnsupportedOperationException("not written yet");
	}
}
