package com.veltera.rts;

/**
 * A recursive program when ".recursion_data_global" is false: one instance per recursion level.
 */
public class LeveledRecursiveCall implements VelteraCall {

	/**
	 * The wrapper of call, kept in f.recurCallList.
	 */
	public static LeveledRecursiveCall get(VelteraCall call, FactoryData f) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object call(Object[] argv) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Drops one level.
	 */
	public void finalize() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void closeFiles() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isEmpty() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void forceAllFinalize() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getMostRecent() {
		throw new UnsupportedOperationException("not written yet");
	}
}
