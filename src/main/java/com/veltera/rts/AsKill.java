package com.veltera.rts;

/**
 * A thread group whose run ends by kill instead of System.exit.
 */
public class AsKill extends ThreadGroup {

	/** The exit code of the STOP RUN that ended the group's run; -1 while it runs. */
	public volatile int exitCode = -1;

	public AsKill(String name) {
		super(name);
	}

	/**
	 * Ends the run: keeps exitCode, interrupts the other threads of the group and ends the
	 * calling one with StopRunException.
	 */
	public void kill(int exitCode) {
		this.exitCode = exitCode;
		// Extra room for threads started between activeCount and enumerate. enumerate silently
		// drops any threads beyond the array's length.
		Thread[] t = new Thread[activeCount() + 8];
		for (int i = enumerate(t) - 1; i >= 0; i--) {
			if (t[i] != Thread.currentThread())
				t[i].interrupt();
		}
		// Always thrown after the interrupts, so kill never returns normally to its caller.
		throw new StopRunException();
	}
}
