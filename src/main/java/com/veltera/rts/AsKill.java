package com.veltera.rts;

/**
 * A thread group whose run ends by kill instead of System.exit.
 */
public class AsKill extends ThreadGroup {

	public AsKill(String name) {
		super(name);
	}

	public void kill(int exitCode) {
		throw new UnsupportedOperationException("not written yet");
	}
}
