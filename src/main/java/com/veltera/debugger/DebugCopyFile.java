package com.veltera.debugger;

import com.veltera.interfaces.debugger.IDebugCopyFile;

import java.util.StringTokenizer;

/**
 * Similar to DebugLine, but for COPY opcodes.
 * 
 * 
 */

public class DebugCopyFile implements IDebugCopyFile {
	private static final long serialVersionUID = 19L;
	/**
	 * The parent file
	 */
	private String parentFileName;

	/**
	 * LineNumber in the parent file, where copy statement is.
	 */
	private int copyStatementLineNumber;

	/**
	 * The copied file
	 */
	private String copyFileName;

	/**
	 * Parses "parent_file line copy_file" split on whitespace; missing trailing tokens leave null
	 * or 0, and a line token that is not a number throws NumberFormatException.
	 */
	DebugCopyFile(String s) {
		StringTokenizer stn = new StringTokenizer(s);
		if (stn.hasMoreTokens()) {
			parentFileName = stn.nextToken();
			if (stn.hasMoreTokens()) {
				copyStatementLineNumber = Integer.parseInt(stn.nextToken());
				if (stn.hasMoreTokens()) {
					copyFileName = stn.nextToken();
				}
			}
		}
	}

	public DebugCopyFile(String parentFileName, int copyStatementLineNumber,
			String copyFileName) {
		super();
		this.parentFileName = parentFileName;
		this.copyStatementLineNumber = copyStatementLineNumber;
		this.copyFileName = copyFileName;
	}

	/**
	 * Return the parentFileName.
	 * 
	 * @return String
	 */
	public String getParentFileName() {
		return parentFileName;
	}

	/**
	 * Return the lineNumber in the parent file, where copy statement is.
	 * 
	 * @return int
	 */
	public int getCopyStatementLineNumber() {
		return copyStatementLineNumber;
	}

	/**
	 * Return the copyFileName.
	 * 
	 * @return String
	 */
	public String getCopyFileName() {
		return copyFileName;
	}

}
