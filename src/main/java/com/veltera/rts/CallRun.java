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

	private final CommandLineArgs args = new CommandLineArgs();

	public CallRun(String[] args) {
		this.args.commandLineArgs = args;
	}

	public abstract void launch();

	/**
	 * Starts launch on a new thread; its STOP RUN ends the run unit, not the JVM.
	 */
	public void start() {
		new Thread() {
			public void run() {
				// Registered before launch, so code on this thread finds its own run unit and
				// command line.
				VelteraSystem.set(CallRun.class, CallRun.this);
				VelteraSystem.set(CommandLineArgs.class, args);
				try {
					// STOP RUN ends the run quietly, and any other failure is shown. Either way
					// the environment is torn down.
					launch();
				} catch (StopRunException ex) {
				} catch (Throwable ex) {
					ErrorBox.show(ex);
				} finally {
					// this is the new Thread, the key under which the run unit's tables are kept.
					VelteraSystem.destroyAndFinalizeEnv(this);
				}
			}
		}.start();
	}
}
