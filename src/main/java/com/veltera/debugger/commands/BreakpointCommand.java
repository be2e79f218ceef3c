/*
 * Holds the location shared by breakpoint commands: a source file, its index, a program name and
 * an absolute path. It also holds either a line number or a paragraph name, depending on which
 * constructor is used. Subclasses supply the command identity.
 */
package com.veltera.debugger.commands;

public abstract class BreakpointCommand implements DebugCommand
{
	private static final long serialVersionUID = 19L;
	/**
	 * Stays 0 when the paragraph constructor is used, and paragraph stays null when the line
	 * constructor is used.
	 */
	int lineNo = 0;
	int fileIndex;
	String paragraph;
	String filename;
	String progName;
	private String absolutePath;

	public BreakpointCommand(int line, String file, int fileIndex, String prog,
			String path)
	{
		this.lineNo = line;
		this.filename = file;
		this.progName = prog;
		this.absolutePath = path;
		this.fileIndex = fileIndex;
	}

	public BreakpointCommand(String par, String file, int fileIndex,
			String prog, String path)
	{
		this.paragraph = par;
		this.filename = file;
		this.progName = prog;
		this.absolutePath = path;
		this.fileIndex = fileIndex;
	}

	public int getFileIndex()
	{
		return fileIndex;
	}

	public int getLineNumber()
	{
		return lineNo;
	}

	public String getFilename()
	{
		return filename;
	}

	public String getProgName()
	{
		return progName;
	}

	public String getParagraph()
	{
		return paragraph;
	}

	public String getPath()
	{
		return absolutePath;
	}

}
