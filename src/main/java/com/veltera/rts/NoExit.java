package com.veltera.rts;

/**
 * Key class: when registered in VelteraSystem, STOP RUN does not end the JVM.
 */
public final class NoExit {
}
