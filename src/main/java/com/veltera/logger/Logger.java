package com.veltera.logger;

/**
 * Writes lines to the runtime log (the file named by "veltera.logfile", stderr when none).
 * Got from LoggerFactory only while its trace bit is on.
 */
public class Logger {

	/**
	 * Package-private: only LoggerFactory makes the one instance.
	 */
	Logger() {
	}

	public void info(String msg) {
		// An empty kind adds no prefix.
		LoggerFactory.write("", msg);
	}

	public void warning(String msg) {
		LoggerFactory.write("WARNING: ", msg);
	}
}
