package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A breakpoint on a line, a paragraph or a program, as sent to a debugger client.
 * Implemented by com.veltera.debugger.Breakpoint.
 */
public interface IBreakpoint extends Serializable {
}
