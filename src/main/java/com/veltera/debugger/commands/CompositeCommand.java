/*
 * Wraps a list of commands so they travel as one. The given Vector is stored by reference, so
 * later changes to it show through getCommandList. The id comes from DebuggerConstants, and each
 * text member returns the placeholder "???".
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.DebuggerConstants;

import java.util.Vector;

public class CompositeCommand implements DebugCommand
{

	private static final long serialVersionUID = 19L;
	private Vector commandList;

	public CompositeCommand(Vector commandList)
	{
		this.commandList = commandList;
	}

	public Vector getCommandList()
	{
		return commandList;
	}

	public String getStringId()
	{
		return "???";
	}

	public String getShortDescription()
	{
		return "???";
	}

	public String getUsage()
	{
		return "???";
	}

	public String getHelpPage()
	{
		return "???";
	}

	public boolean isWholeWord()
	{
		return false;
	}

	public int getId()
	{
		return DebuggerConstants.COMPOSITE_COMMAND;
	}
}
