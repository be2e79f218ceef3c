/*
 * Carries a breakpoint request at the start of a program, typed as "b0" (ID 19). It holds the
 * program name, whether the breakpoint is enabled, and a condition Expression for the when clause
 * in USAGE. It has the same shape as MethodBreakpointCommand but names a program instead of a
 * method.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.Expression;

public class ProgramBreakpointCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 19;

	public static final String SHORT_DESCRIPTION =
			" : set a breakpoint at the start of 'classname'"; //$NON-NLS-1$
	public static final String STRING_ID = "b0"; //$NON-NLS-1$
	public static final String HELP_PAGE = "b0.html"; //$NON-NLS-1$
	public static final String USAGE = "usage:" + eol + //$NON-NLS-1$
			"   b0 [" + "-d" + "] progname [when variable-name [=|!=|<|>|<=|>=] const]" //$NON-NLS-1$ //$NON-NLS-2$
			+ eol;

	private String progName;
	private boolean enabled;
	private Expression condition;

	/**
	 * Leaves the name and condition null and enabled false.
	 */
	public ProgramBreakpointCommand() {
	}

	/**
	 * Stores the three arguments as given, with no range or null checks.
	 */
	public ProgramBreakpointCommand(String name, boolean en, Expression cond) {
		this.progName = name;
		this.enabled = en;
		this.condition = cond;
	}

	public Expression getCondition() {
		return this.condition;
	}

	public String getProgName() {
		return this.progName;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	// overriding methods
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
