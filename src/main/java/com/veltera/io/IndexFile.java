package com.veltera.io;

import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.types.CobolVar;

/**
 * An indexed file over the default DynamicFile, a DynamicJIsam.
 */
public class IndexFile extends CobolFile {

	public IndexFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional,
			int access) {
		super(lname, maxLen, memBuf, minLen, optional);
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Gives the driver of indexed files.
	 */
	public static DynamicFile getDefaultDynamicFile(Config c) {
		return new DynamicJIsam();
	}

	/**
	 * Transactions over the open indexed files: begin, commit, rollback.
	 */
	public static void begin() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void commit(int ctx) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void rollback() {
		throw new UnsupportedOperationException("not written yet");
	}
}
