package com.veltera.rts;

/**
 * A class loader that changes the classes it loads and can give back their original bytes.
 */
public interface ICoverageClassLoader {

	/**
	 * The bytes of className as they were before this loader changed them.
	 */
	byte[] getOriginalBytes(String className);
}
