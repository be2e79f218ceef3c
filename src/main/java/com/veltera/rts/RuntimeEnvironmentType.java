package com.veltera.rts;

/**
 * The kind of environment the runtime is embedded in, registered in VelteraSystem; in these
 * STOP RUN does not end the JVM. Not registered means a standalone run.
 */
public enum RuntimeEnvironmentType {
	/**
	 * Any registered constant means an embedded run rather than a standalone one.
	 */
	WD2, MOBILE, J2EE
}
