package com.veltera.rts;

/**
 * Marks a resident program: CANCEL leaves it loaded.
 */
public interface IsResident {
}
