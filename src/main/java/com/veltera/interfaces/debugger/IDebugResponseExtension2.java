package com.veltera.interfaces.debugger;

import com.veltera.debugger.DebuggerConstants;

import java.io.Serializable;

/**
 * The debugger's reply to a command. It takes the protocol codes from DebuggerConstants, so both
 * ends of the connection use the same values.
 */
public interface IDebugResponseExtension2 extends Serializable, DebuggerConstants {
}
