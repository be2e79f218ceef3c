/*
 * Contract for the software updater, which is loaded by class name, so callers reach it only
 * through these methods.
 */
package com.veltera.rts;

import java.util.Properties;

/**
 * The software updater, loaded by name (com.veltera.updater.SoftwareUpdater).
 */
public interface SoftwareUpdaterIntf {

	String findPropertiesFileName();

	void setConnectionTimeout(int millis);

	void setLocalProperties(Properties props);

	void start(Object arg1, Object arg2, boolean flag1, boolean flag2) throws Exception;

	void cleanDirectories();

	int getSuccessfulUpdateCount();

	/**
	 * Declared to throw Exception, so every caller must handle any failure raised while running
	 * the class.
	 */
	void runMainClass(String mainClass, String[] args) throws Exception;
}
