package com.veltera.rts;

/**
 * Marker for the values the runtime hands around: every COBOL data item is one.
 */
public interface CobValue {
}
