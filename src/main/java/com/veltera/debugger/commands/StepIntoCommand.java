package com.veltera.debugger.commands;

/**
 * Step command - executes a given number of statements
 */

public class StepIntoCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;

	public static final int ID = 3;
	public static final String SHORT_DESCRIPTION = " : execute n statements";
	public static final String STRING_ID = "step";
	public static final String HELP_PAGE = "step.html";
	public static final String USAGE = "usage:" + eol
								+ "   step [n]" + eol;

	/**
	 * Defaults to 1, so a bare "step" runs a single statement; the constructor does not check for
	 * zero or negative counts.
	 */
	private int stepNumber = 1;		// steps n times

	/**
	 * default constructor
	 */
	public StepIntoCommand() {
	}

	/**
	 * Step command executing the given number of statements
	 */
	public StepIntoCommand(int stepNumber) {
		this.stepNumber = stepNumber;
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
	/**
	 * @return Returns the stepNumber.
	 */
	public int getStepNumber() {
		return stepNumber;
	}
}
