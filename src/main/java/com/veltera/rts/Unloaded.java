package com.veltera.rts;

/**
 * Stands for a class of a stack frame that could not be loaded in an error report.
 */
public final class Unloaded {
}
