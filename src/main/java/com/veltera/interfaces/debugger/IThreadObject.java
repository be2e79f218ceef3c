package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A thread of the debugged program, as sent to a debugger client.
 * Implemented by com.veltera.debugger.ThreadObject.
 */
public interface IThreadObject extends Serializable {
}
