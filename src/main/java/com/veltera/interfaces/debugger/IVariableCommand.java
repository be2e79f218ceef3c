package com.veltera.interfaces.debugger;

/**
 * A debugger command that acts on one data item.
 */
public interface IVariableCommand {
	/**
	 * The data item the command acts on; null when the command names no item.
	 */
	IVarNameExtension getVarName();
}
