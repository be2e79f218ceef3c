package com.veltera.interfaces.debugger;

/**
 * The debugger as the runtime sees it. The runtime loads the implementation by name, so it runs
 * without one.
 */
public interface IDebuggerExtension2 {
	/**
	 * Starts listening for a debugger client.
	 * 
	 * @param rundebug the value of the rundebug setting
	 * @param port the port to listen on
	 * @param redirectStreams whether the program's standard streams go to the client
	 * @param remote whether the client runs on another machine
	 */
	void startListener(int rundebug, int port, boolean redirectStreams, boolean remote, int mode);

	/**
	 * Stops listening; closeCurrentConnection also drops the client connected now.
	 */
	void stopListener(boolean closeCurrentConnection);

	/**
	 * True when the debugger is about to suspend the program.
	 */
	boolean suspending();

	/**
	 * True when the class of the given program carries debugging information.
	 */
	boolean hasVelteraDebugInfos(Object program);
}
