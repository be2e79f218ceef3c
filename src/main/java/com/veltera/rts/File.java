package com.veltera.rts;

/**
 * Maps the file name a program gives to the file it means (the BLOB file operations of Esql).
 */
public class File
{
	/** Returns the file for the program's file name cobolName. */
	public static java.io.File get(String cobolName) {
		throw new UnsupportedOperationException("not written yet");
	}
}
