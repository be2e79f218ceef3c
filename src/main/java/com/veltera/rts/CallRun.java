package com.veltera.rts;

/**
 * A new run unit (CALL RUN): start runs launch on a new thread with its own runtime tables.
 */
public abstract class CallRun {

	/**
	 * The command line of a run unit, registered in VelteraSystem by its thread.
	 */
	public static class CommandLineArgs {
		public String[] commandLineArgs;
	}

	public CallRun(String[] args) {
		throw new UnsupportedOperationException("not written yet");
	}

	public abstract void launch();

	public void start() {
		throw new UnsupportedOperationException("not written yet");
	}
}
