package com.veltera.rts;

/**
 * Marks an INITIAL program: each CALL gets a new instance.
 */
public interface IsInitial {
}
