package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A program's debug information: files, lines, paragraphs and copy files.
 * Implemented by com.veltera.debugger.DebugResponse.DebugInfo.
 */
public interface IDebugInfo extends Serializable {
}
