package com.veltera.debugger.commands;

/**
 * Console "jump" command; exactly one of line target, paragraph name, out-of-paragraph or
 * out-of-program is set by the constructors and factories.
 */
public class JumpCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	public static final int ID = 29;

	public static final String SHORT_DESCRIPTION =
			" : jump to the selected line or paragraph"; //$NON-NLS-1$
	public static final String STRING_ID = "jump"; //$NON-NLS-1$
	public static final String HELP_PAGE = "jump.html"; //$NON-NLS-1$
	public static final String USAGE = "usage:" + eol + //$NON-NLS-1$
			"   jump line-number|paragraph-name" + eol + //$NON-NLS-1$
			"   jump " + "-outpar" + eol + //$NON-NLS-1$
			"   jump " + "-outprog" + eol; //$NON-NLS-1$

	private int lineNo;

	private int fileIndex;

	private String fileName;

	private String paragraphName;

	private boolean outpar;

	private boolean outprog;

	/**
	 * Leaves every target unset: lineNo 0, names null, both flags false.
	 */
	public JumpCommand() {
	}

	/**
	 * The line form carries file name and file index together so the line can be resolved in the
	 * right source file.
	 */
	public JumpCommand(int line, String fileName, int fileIndex) {
		this.lineNo = line;
		this.fileName = fileName;
		this.fileIndex = fileIndex;
	}

	/**
	 * Factory because a boolean-only constructor would clash with the other flag variant.
	 */
	public static JumpCommand getJumpOutParagraphInstance() {
		JumpCommand Return = new JumpCommand();
		Return.outpar = true;
		return Return;
	}

	public static JumpCommand getJumpOutProgramInstance() {
		JumpCommand Return = new JumpCommand();
		Return.outprog = true;
		return Return;
	}

	/**
	 * Paragraph form leaves lineNo at 0 and fileName null.
	 */
	public JumpCommand(String paragraph) {
		this.paragraphName = paragraph;
	}

	/**
	 * Check if the Jump Out Paragraph is present.
	 * @return true if the Jump Out Paragraph is activated, false otherwise
	 */
	public boolean isJumpOutParagraph() {
		return this.outpar;
	}

	/**
	 * Check if the Jump Out Program is present.
	 * @return true if the Jump Out Program is activated, false otherwise
	 */
	public boolean isJumpOutProgram() {
		return this.outprog;
	}

	public String getFilename() {
		return this.fileName;
	}

	public int getFileIndex() {
		return this.fileIndex;
	}

	public int getLineNumber() {
		return this.lineNo;
	}
	public String getParagraphName() {
		return this.paragraphName;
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
