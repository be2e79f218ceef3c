/*
 * Requests removal of breakpoints, either one located by line number or by paragraph in a file, or
 * all of them at once.
 */
package com.veltera.debugger.commands;

public class ClearBreakpointCommand extends BreakpointCommand
{
	private static final long serialVersionUID = 19L;
	/**
	 * True only for instances made by the no-argument constructor; both location constructors
	 * leave it false.
	 */
	private boolean clearAll;
	public static final int ID = 9;
	public static final String STRING_ID = "clear";
	public static final String SHORT_DESCRIPTION =
			" : clear breakpoint at a line or in a method (-a clear all bps)";
	public static final String USAGE = "usage:" + eol
			+ "   clear line-number|paragraph [cobol-file]" + eol
			+ "or clear -a (to clear all breakpoints)" + eol;
	public static final String HELP_PAGE = STRING_ID + ".html";

	// Clear Breakpoint Command
	// (1) clear line#
	public ClearBreakpointCommand(int line, String file, int fileIndex,
			String prog, String path)
	{
		super(line, file, fileIndex, prog, path);
	}

	// (2) clear paragraph_name
	public ClearBreakpointCommand(String par, String file, int fileIndex,
			String prog, String path)
	{
		super(par, file, fileIndex, prog, path);
	}

	public ClearBreakpointCommand()
	{
		super(0, null, -1, null, null);
		this.clearAll = true;
	}

	public boolean isClearAll()
	{
		return clearAll;
	}

	public int getId()
	{
		return ID;
	}

	public String getStringId()
	{
		return STRING_ID;
	}

	public String getShortDescription()
	{
		return SHORT_DESCRIPTION;
	}

	public String getUsage()
	{
		return USAGE;
	}

	public String getHelpPage()
	{
		return HELP_PAGE;
	}

	/**
	 * Returns false here, while the autostep commands in this package return true.
	 */
	public boolean isWholeWord()
	{
		return false;
	}
}
