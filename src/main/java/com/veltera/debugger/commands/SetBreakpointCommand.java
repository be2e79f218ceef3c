/*
 * Carries a breakpoint request whose location is either a line number or a paragraph name. The
 * file, file index, program and path go up to BreakpointCommand, and this class adds an enabled
 * flag and an optional condition Expression. The no-argument constructor builds a listing request
 * instead, so read isListing before trusting any location field. The getters return the static ID,
 * STRING_ID, USAGE and HELP_PAGE values unchanged.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.Expression;

/**
 * create a breakpoint with an optional condition expression
 */

public class SetBreakpointCommand extends BreakpointCommand {
	private static final long serialVersionUID = 19L;
	/**
	 * True only for an instance built with the no-argument constructor; every location constructor
	 * leaves it false.
	 */
	private boolean listing;
	private boolean enabled;
	/**
	 * Null when the constructor used takes no condition, and then the breakpoint carries no
	 * condition.
	 */
	private Expression condition;

 	public static final int ID = 0;
 	public static final String STRING_ID = "break";
 	public static final String SHORT_DESCRIPTION =
 	    " : set a breakpoint at a line or in a method";
	public static final String USAGE = " usage:" + eol +
		"   break [" + "-d" + "] line-number|paragraph [cobolfile] "
		+"[when variable-name [=|!=|<|>|<=|>=] const]" + eol +
		"or break " + "-l" + " (to list breakpoints)" + eol;

	
	public static final String HELP_PAGE = "break.html";

	public SetBreakpointCommand(int line, String file, int fileIndex, String prog, boolean en, String path) {
		super(line, file, fileIndex, prog, path);
		enabled = en;
	}
	
	/**
	 * Same as the line-number constructor above, plus a condition Expression that is stored as
	 * given, null included.
	 */
	public SetBreakpointCommand(int line, String file, int fileIndex, String prog, boolean en, String path,
									Expression condition) {
		super(line, file, fileIndex, prog, path);
		enabled = en;
		this.condition = condition;
	}

	/**
	 * Paragraph variant: the location is a name passed to the String constructor of
	 * BreakpointCommand instead of a line number.
	 */
	public SetBreakpointCommand(String par, String file, int fileIndex, String prog, boolean en, String path,
										 Expression	condition)	{
		super(par, file, fileIndex, prog, path);
		enabled = en;
		this.condition = condition;
	}

	public SetBreakpointCommand(String par, String file, int fileIndex, String prog, boolean en, String path) {
		super(par, file, fileIndex, prog, path);
		enabled = en;
	}

	/**
	 * Creates a command that lists the breakpoints.
	 */
	public SetBreakpointCommand() {
		super(0,null,-1,null,null);
		listing = true;
	}

	public boolean isListing() {
		return listing;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Expression getCondition() {
		return condition;
	}

	@Override
	public int getId() {
		return ID;
	}

	@Override
	public String getStringId() {
		return STRING_ID;
	}

	@Override
	public String getShortDescription() {
		return SHORT_DESCRIPTION;
	}

	@Override
	public String getUsage() {
		return USAGE;
	}

	@Override
	public String getHelpPage() {
		return HELP_PAGE;
	}

	@Override
	public boolean isWholeWord() {
		return false;
	}

}
