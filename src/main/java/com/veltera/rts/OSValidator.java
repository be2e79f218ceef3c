package com.veltera.rts;

/**
 * Facts about the operating system and the JVM.
 */
public class OSValidator {

	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	/**
	 * True on a 64-bit JVM.
	 */
	public static boolean is64bit() {
		// When the JVM does not report sun.arch.data.model, an os.arch containing "64" counts as
		// 64-bit.
		String model = System.getProperty("sun.arch.data.model");
		if (model != null)
			return model.equals("64");
		return System.getProperty("os.arch", "").contains("64");
	}
}
