package com.veltera.interfaces.debugger;

import java.io.Serializable;

/**
 * A paragraph entry of a program's debug information.
 * Implemented by com.veltera.debugger.DebugParagraph.
 */
public interface IDebugParagraphExtension extends Serializable {
}
