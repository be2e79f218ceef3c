package com.veltera.rts;

/**
 * Code coverage collector of a run.
 */
public interface ICoverage {
}
