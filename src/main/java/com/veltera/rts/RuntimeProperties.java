package com.veltera.rts;

/**
 * The version of this runtime. Compiled classes need a build of at least velteraRequired().
 */
public class RuntimeProperties {

	private static final int VERSION = 1;
	private static final int RELEASE = 0;
	private static final int SP = 0;
	/**
	 * A compiled class whose velteraRequired() is above this number needs a newer runtime.
	 */
	private static final int BUILD = 261;

	public static int getVersionNumber() {
		return VERSION;
	}

	public static int getReleaseNumber() {
		return RELEASE;
	}

	public static int getSpNumber() {
		return SP;
	}

	public static int getBuildMainNumber() {
		return BUILD;
	}

	/**
	 * E.g. "Veltera runtime 1.0.0 (build 261)".
	 */
	public static String getFullVersionNumber() {
		return "Veltera runtime " + VERSION + "." + RELEASE + "." + SP + " (build " + BUILD + ")";
	}

	/**
	 * E.g. "1.0.0.261".
	 */
	public static String getShortBuildNumber() {
		return VERSION + "." + RELEASE + "." + SP + "." + BUILD;
	}
}
