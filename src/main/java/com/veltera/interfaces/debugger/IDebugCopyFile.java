package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A copy file entry of a program's debug information.
 * Implemented by com.veltera.debugger.DebugCopyFile.
 */
public interface IDebugCopyFile extends Serializable {
}
