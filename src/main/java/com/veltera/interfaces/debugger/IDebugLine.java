package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A source line entry of a program's debug information.
 * Implemented by com.veltera.debugger.DebugLine.
 */
public interface IDebugLine extends Serializable {
}
