package com.veltera.debugger;

/**
 * The debugger's own class, named by DebuggerConstants.DEBUGGER_CLASS.
 */
public class VelteraDebugger {
}
