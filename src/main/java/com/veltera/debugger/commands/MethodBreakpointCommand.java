/*
 * Carries the data for the "m0" keyword (ID 52). That data is a method name in the
 * classname.methodname form shown in USAGE, whether the breakpoint is enabled, and a condition
 * Expression. Values are set once through the constructor and read back through getters, and
 * nothing in the class evaluates the condition.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.Expression;

/**
 * Sets a breakpoint at the start of a method.
 */
public class MethodBreakpointCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 52;

	public static final String SHORT_DESCRIPTION =
			" : set a breakpoint at the start of 'classname.methodname'"; //$NON-NLS-1$
	public static final String STRING_ID = "m0"; //$NON-NLS-1$
	public static final String HELP_PAGE = "m0.html"; //$NON-NLS-1$
	public static final String USAGE = "usage:" + eol + //$NON-NLS-1$
			"   m0 [" + "-d" + "] [classname.]methodname[(signature)] " + //$NON-NLS-1$ //$NON-NLS-2$
			"[when variable-name [=|!=|<|>|<=|>=] const]" + eol; //$NON-NLS-1$

	private String methodName;
	private boolean enabled;
	private Expression condition;

	/**
	 * Leaves the name and condition null and enabled false.
	 */
	public MethodBreakpointCommand() {
	}

	/**
	 * Stores the three arguments as given, with no range or null checks.
	 */
	public MethodBreakpointCommand(String methodName, boolean en, Expression cond) {
		this.methodName = methodName;
		this.enabled = en;
		this.condition = cond;
	}

	public Expression getCondition() {
		return this.condition;
	}

	public String getMethodName() {
		return this.methodName;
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
