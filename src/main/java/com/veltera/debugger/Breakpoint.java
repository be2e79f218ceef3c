/*
 * Holds one debugger breakpoint, either on a source line or on a paragraph, and renders it for
 * display or as a debugger command. A breakpoint can optionally be limited to a program and
 * guarded by an Expression. Constructors fix the location, while the enabled state and the
 * program-breakpoint flag can be changed afterwards. getDebugCommand produces a "b0" command when
 * the program flag is set, and otherwise a "break" command built from the line or paragraph,
 * quoted file, file index, program and condition. equals treats two breakpoints as the same
 * location while tolerating an unknown file index or program name.
 */
package com.veltera.debugger;

import com.veltera.interfaces.debugger.IBreakpoint;

import java.io.File;

/**
 * Breakpoint class: contains the breakpoint information.
 * 
 */

public class Breakpoint implements IBreakpoint {
	private static final long serialVersionUID = 19L;
	private int lineNumber;
	private String cobolFile;
	private int cobolFileIndex;
	private String paragraph;
	private String progName;
	private Expression condition;
	private boolean enabled;
	private boolean programBreakpoint;

	// /// CREATION /////////////////////////////////////////////////////////////

	public Breakpoint(CobolRef ref) {
		// Line, file, program and file index all come from the reference, and the breakpoint
		// starts enabled; paragraph and condition stay null.
		enabled = true;
		lineNumber = ref.lineNo();
		cobolFile = ref.filename();
		progName = ref.progname();
		cobolFileIndex = ref.getFileIndex();
	}

	public Breakpoint(int line, String file, int fileIndex, String prog,
			boolean enabled) {
		lineNumber = line;
		cobolFile = file;
		progName = prog;
		this.enabled = enabled;
		cobolFileIndex = fileIndex;
	}

	public Breakpoint(int line, String file, int fileIndex, String prog,
			Expression cond, boolean enabled) {
		lineNumber = line;
		cobolFile = file;
		progName = prog;
		this.enabled = enabled;
		cobolFileIndex = fileIndex;
		condition = cond;
	}

	public Breakpoint(String paragraph, String file, String prog,
			boolean enabled) {
		// Paragraph constructors leave lineNumber at 0, which makes toString and getDebugCommand
		// print the paragraph instead of a line; cobolFileIndex also stays 0, so both outputs
		// still carry index 0.
		this.paragraph = paragraph;
		cobolFile = file;
		progName = prog;
		this.enabled = enabled;
	}

	public Breakpoint(String paragraph, String file, String prog,
			Expression cond, boolean enabled) {
		this.paragraph = paragraph;
		cobolFile = file;
		progName = prog;
		this.enabled = enabled;
		condition = cond;
	}

	// /// DEBUGGING ////////////////////////////////////////////////////////////

	/**
	 * Get the current condition.
	 */
	public Expression getCondition() {
		return condition;
	}

	/**
	 * Return the line number of the breakpoint
	 */
	public int getLine() {
		return lineNumber;
	}

	/**
	 * Return the paragraph of the breakpoint.
	 * If it is not a paragraph breakpoint, returns null.
	 */
	public String getParagraph() {
		return paragraph;
	}

	/**
	 * Return the COBOL file which contains the breakpoint line.
	 */
	public String getFile() {
		return cobolFile;
	}

	/**
	 * Return the program name of the breakpoint. If specified, the break will
	 * happen inside the specified program call! otherwise, the break will apply
	 * to all program calls.
	 */
	public String getProgram() {
		return progName;
	}

	/**
	 * Is breakpoint enabled?
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean en) {
		enabled = en;
	}

	public int getFileIndex() {
		return cobolFileIndex;
	}

	public boolean isProgramBreakpoint() {
		return programBreakpoint;
	}

	public void setProgramBreakpoint(boolean programBreakpoint) {
		this.programBreakpoint = programBreakpoint;
	}

	/**
	 * Overloaded equals method to compare two breakpoints.
	 * 
	 * @param other
	 */
	public boolean equals(Object other) {
		if (!(other instanceof Breakpoint))
			return false;
		Breakpoint bp = (Breakpoint) other;
		if (lineNumber != bp.lineNumber)
			return false;

		if (paragraph == null) {
			if (bp.paragraph != null)
				return false;
		} else {
			if (bp.paragraph == null)
				return false;
			if (!paragraph.equalsIgnoreCase(bp.paragraph))
				return false;
		}
		// Files match by name alone, ignoring directory and case, so "src/PROG.cbl" equals
		// "prog.cbl".
		if (!getBasename(cobolFile).equalsIgnoreCase(
				getBasename(bp.cobolFile)))
			return false;
		// A negative index on either side counts as unknown and matches any index; for example -1
		// against 3 passes, while 2 against 3 fails.
		if (cobolFileIndex != bp.cobolFileIndex && cobolFileIndex >= 0
				&& bp.cobolFileIndex >= 0)
			return false;

		// Program names decide the result only when both are set, and then compare
		// case-sensitively; a null name on either side matches any program.
		if (progName != null && bp.progName != null)
			return progName.equals(bp.progName);

		return true;
	}

	private static String getBasename(String f) {
		if (f == null)
			return f;
		return new File(f).getName();
	}

	public String toString() {
		StringBuffer ret = new StringBuffer();
		// A positive line selects the line form; 0 or less falls back to the paragraph, giving for
		// example "[paragraph: MAIN, file: a.cbl, index: 0]".
		if (lineNumber > 0)
			ret.append("[line: " + lineNumber);
		else
			ret.append("[paragraph: " + paragraph);
		ret.append(", file: " + cobolFile);
		if (cobolFileIndex >= 0)
			ret.append(", index: " + cobolFileIndex);
		if (condition != null) {
			ret.append(". ").append(Condition.WHEN);
			if (condition.isEnvProperty())
				ret.append(" ").append("-env");
			else if (condition.isHex())
				ret.append(" ").append("-x");
			ret.append(" ");
			ret.append(condition);
		}
		ret.append("]");
		return ret.toString();
	}

	/**
	 * Return the breakpoint in debugging string format.
	 */
	public String getDebugCommand() {
		StringBuffer Return = new StringBuffer();
		// Program breakpoints emit only "b0", the disabled flag and the program name, e.g. "b0
		// PROG"; location and condition are left out.
		if (programBreakpoint) {
			Return.append("b0");
			if (!enabled)
				Return.append(" -d ");
			Return.append(" " + progName);
		} else {
			Return.append("break");
			if (!enabled)
				Return.append(" -d ");

			if (lineNumber > 0)
				Return.append(" " + lineNumber);
			else
				Return.append(" " + paragraph);
			Return.append(" \"" + cobolFile + "\"");
			if (cobolFileIndex >= 0)
				Return.append(" -fi " + cobolFileIndex);
			if (progName != null)
				Return.append(" " + progName);
			if (condition != null) {
				Return.append(" ").append(Condition.WHEN);
				// The -env switch wins over -x when the expression reports both, and the switch
				// always precedes the expression text.
				if (condition.isEnvProperty())
					Return.append(" ").append("-env");
				else if (condition.isHex())
					Return.append(" ").append("-x");
				Return.append(" ").append(condition);
			}
		}
		return Return.toString();
	}
}
