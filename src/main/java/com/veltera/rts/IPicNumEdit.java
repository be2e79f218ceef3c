package com.veltera.rts;

/**
 * Marker for a numeric-edited data item. It is not an INumericVar: its contents are edited text.
 */
public interface IPicNumEdit extends ICobolVar {
}
