package com.veltera.rts;

import com.veltera.io.BaseFile;

/**
 * Maps the file name a program gives to the file it means (the BLOB file operations of Esql).
 */
public class File
{
	/** Returns the file for the program's file name cobolName, mapped as the configuration says. */
	public static java.io.File get(String cobolName) {
		// A relative result is resolved against the working directory, as java.io.File does.
		return new java.io.File(BaseFile.expandFileName(cobolName));
	}
}
