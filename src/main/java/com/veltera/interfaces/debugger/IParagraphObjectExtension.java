package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A paragraph of the debugged program, as sent to a debugger client.
 * Implemented by com.veltera.debugger.ParagraphObject.
 */
public interface IParagraphObjectExtension extends Serializable {
}
