package com.veltera.rts;

/**
 * Marks a compiled module class; its frames are shown as COBOL frames in error reports.
 */
public interface VelteraModule {
}
