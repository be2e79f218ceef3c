/*
 * Carries the result of one debugger command back to the client. It holds a return code and
 * message, the stopping position (line, file, file index, program file and its timestamp), the
 * breakpoint, watch and thread arrays, memory figures, one variable's details and optional trees.
 * The longest constructor does every field assignment, and the shorter ones forward to it with
 * defaults, wrapping a single Tree in a one-element array. Program-wide data travels separately in
 * a DebugInfo, attached through the one-argument constructor or setInfo. The *_INFO flags are
 * distinct bits that can be OR-ed into one mask.
 */
package com.veltera.debugger;

import com.veltera.debugger.tree.Tree;
import com.veltera.interfaces.debugger.IDebugInfo;
import com.veltera.interfaces.debugger.IDebugResponseExtension2;

import java.io.File;

public class DebugResponse implements IDebugResponseExtension2 {
	private static final long serialVersionUID = DEBUGGER_SERIAL_VERSION_UID;
	public static final int NO_INFO              = 0;
	/**
	 * Each flag is a single power of two, from 1 (bit 0) up to 512 (bit 9), so flags combine with
	 * | and are tested with & without overlapping.
	 */
	public static final int FILENAMES_INFO       = (1<<0);
	public static final int LINES_INFO           = (1<<1);
	public static final int PARAGRAPH_INFO       = (1<<2);
	public static final int COPYFILES_INFO       = (1<<3);
	public static final int SOURCEFILE_INFO      = (1<<4);
	public static final int COPYPATH_INFO        = (1<<5);
	public static final int TIMESTAMP_INFO       = (1<<6);
	public static final int COMPILER_OPTIONS_INFO= (1<<7);
	public static final int FILE_SEPARATORS_INFO = (1<<8);
	public static final int LISTING_INFO         = (1<<9);
	
	/**
	 * Sets every flag except COPYPATH_INFO: 1+2+4+8+16+64+128+256+512 = 991, which is all ten bits
	 * (1023) minus 32.
	 */
	public static final int DEFAULT_INFO = FILENAMES_INFO|LINES_INFO|PARAGRAPH_INFO|COPYFILES_INFO|
		SOURCEFILE_INFO|TIMESTAMP_INFO|COMPILER_OPTIONS_INFO|FILE_SEPARATORS_INFO|LISTING_INFO;

	/**
	 * Stays null unless supplied through the one-argument constructor or setInfo; the other
	 * constructors never touch it.
	 */
	private DebugInfo dInfo;
	private int returnCode;
	private int lineNo;
	/**
	 * Per-program debug data. The getters hand back the stored arrays themselves, so a caller that
	 * changes an element changes the data held here.
	 */
	public static class DebugInfo implements IDebugInfo { 
		private static final long serialVersionUID = DEBUGGER_SERIAL_VERSION_UID;
		private String[] filenames;
		private DebugLine[] lines;
		private DebugParagraph[] paragraphs;
		private DebugCopyFile[] copyfiles;
		private String sourcefile;
		private String copypath;
		private String className;
		private String errorString;
		private long timestamp;
		private boolean jumpCommandSupported;
		private String[] compilerOptions;
		private byte[] listingInfos;
		// separators parsed by index: 0-file separator, 1-path separator.
		protected String[] fileSeparators; 
		
		/**
		 * Stores every argument as given, with no checks or copies. A null fileSeparators makes
		 * the separator getters fall back to the running JVM's values.
		 */
		public DebugInfo(String clazz, 
				String[] filenames,
				DebugLine[] lines,
				DebugParagraph[] paragraphs,
				DebugCopyFile[] copyfiles,
				String sourcefile, 
				String copypath,
				long timestamp,
				boolean jumpCommandSupported,
				String[] compilerOptions,
				String[] fileSeparators,
				byte[] listingInfos) {
			this.className=clazz;
			this.filenames=filenames;
			this.lines=lines;
			this.paragraphs=paragraphs;
			this.copyfiles=copyfiles;
			this.sourcefile=sourcefile;
			this.copypath=copypath;
			this.timestamp=timestamp;
			this.jumpCommandSupported=jumpCommandSupported;
			this.compilerOptions=compilerOptions;
			this.fileSeparators=fileSeparators;
			this.listingInfos=listingInfos;
		}
		/**
		 * Builds a placeholder that only carries an error text. It has class name "$Dummy$", empty
		 * arrays, empty source file and copy path, timestamp 0, jump unsupported, and null
		 * options, separators and listing data. errorString is assigned after delegation because
		 * the full constructor has no parameter for it.
		 */
		public DebugInfo (String error) {
			this("$Dummy$", new String[0],
					new DebugLine[0], new DebugParagraph[0], new DebugCopyFile[0],
					"", "", 0, false, null, null, null);
			this.errorString=error;
		}
		/**
		 * @return Returns the listingInfos.
		 */
		public byte[] getListingInfos() {
			return listingInfos;
		}
		/**
		 * @return Returns the file separator.
		 */
		public String getFileSeparator () {
			// With supplied separators, element 0 is returned, so the array needs at least one
			// entry. Without them, File.separator is used, for example "/" on Unix-like systems.
			if (fileSeparators != null) {
				return fileSeparators[0];
			} else {
				return File.separator;
			}
		}
		public String getPathSeparator () {
			// Reads element 1, so a supplied array needs at least two entries. Otherwise
			// File.pathSeparator is used, ":" on Unix-like systems and ";" on Windows.
			if (fileSeparators != null) {
				return fileSeparators[1];
			} else {
				return File.pathSeparator;
			}
		}
		public boolean isJumpCommandSupported() {
			return jumpCommandSupported;
		}
		/**
		 * @param jumpCommandSupported The jumpCommandSupported to set.
		 */
		public void setJumpCommandSupported(boolean jumpCommandSupported) {
			this.jumpCommandSupported = jumpCommandSupported;
		}
		/**
		 * Set only by the error-only constructor; objects built with the full constructor return
		 * null.
		 */
		public String getErrorString() {
			return errorString;
		}
		public String[] getFilenames() {
			return filenames;
		}
		public DebugLine[] getLines() {
			return lines;
		}

		public String[] getCompilerOptions() {
			return compilerOptions;
		}

		public DebugParagraph[] getParagraphs() {
			return paragraphs;
		}

		public DebugCopyFile[] getCopyfiles() {
			return copyfiles;
		}

		public String getSourcefile() {
			return sourcefile;
		}
		public String getCopyPath() {
			return copypath;
		}
		public String getClassName() {
			return className;
		}
		public long getTimestamp() {
			return timestamp;
		}
	}
	
	/**
	 * file and progFile start empty rather than null. The constructors overwrite file with
	 * whatever lastFile they get, which may be null, while progFile changes only when a non-null
	 * program file is passed.
	 */
	private String file = "";
	private int fileIndex;
	private String progFile = "";
	/**
	 * CMD_NULL: no command is recorded.
	 */
	private int lastCmd = CMD_NULL;
	private String varFullname;
	private String varValue;
	private int varType;
	private int varLength;
	private int varOffset;
	private Breakpoint[] breakpoints;
	private Watch[] watches;
	private ThreadObject[] threads;
	private boolean jumpCommandAllowed;
	private int curThreadIdx;
	private long totalMemory;
	private long freeMemory;
	private long timestamp;
	private Tree [] trees;
	private String message;
	/**
	 * The old* fields are filled only through their setters; no constructor assigns them.
	 */
	private int oldLineNo;
	private String oldFile;
	private int oldFileIndex;
	private String oldProgram;
	private int firstBlockMode;

	/**
	 * Only dInfo is set. returnCode, line, thread index and memory stay 0, the arrays stay null,
	 * and lastCmd keeps CMD_NULL from its initializer.
	 */
	public DebugResponse (DebugInfo dInfo) {
		this.dInfo=dInfo;
	}
	public DebugResponse (int returnCode, String message) {
		// Passes -1 as the thread index and null threads, so getCurrentThread and getParStack
		// return null. Also passes an empty last file with index -1, an empty program file with
		// timestamp 0, and a null tree array, so getTree is null.
		this(returnCode, 0, null, null, null, -1, 0L, 0L, "", -1, "", 0L, CMD_NULL, null, (Tree[])null, message);
	}
	public DebugResponse (int returnCode, String message, int lastCmd) {
		this(returnCode,message);
		// Runs after delegation so it overrides the CMD_NULL the two-argument constructor passes.
		this.lastCmd=lastCmd;
	}
	
	public DebugResponse (int returnCode, int lastLine, String lastFile,
						  int lastFileIndex, VarName varname, String message) {
		// Reports a position and one variable only: no breakpoints, watches or threads, thread
		// index -1, zero memory, an empty program file with timestamp 0, and no trees.
		this(returnCode, lastLine, null, null, null, -1, 0, 0, lastFile, lastFileIndex, "", 0,
                        CMD_NULL, varname, (Tree[])null, message);  
	}


	public DebugResponse (int returnCode, int lastLine,
						  Breakpoint[] bps,
						  Watch[] ws,
						  ThreadObject[] tobs, 
						  int curThreadIdx,
						  long totalMemory, long freeMemory,
						  String lastFile, 
						  int lastFileIndex,
						  String lastProgramFile,
						  int lastCmd,
						  VarName varname,
						  Tree tree,
						  String message)
	{
		// Same as the next constructor with the program timestamp fixed at 0. A null tree still
		// becomes a one-element array holding null, so getTrees has length 1 while getTree returns
		// null.
		this(returnCode,
		     lastLine, bps, ws,
		     tobs, 
		     curThreadIdx,
		     totalMemory, freeMemory,
		     lastFile,
		     lastFileIndex,
		     lastProgramFile, 
		     0L,
		     lastCmd, varname,
		     new Tree[] { tree}, message);
	}

	public DebugResponse (int returnCode, int lastLine,
			  Breakpoint[] bps,
			  Watch[] ws,
			  ThreadObject[] tobs, 
			  int curThreadIdx,
			  long totalMemory, long freeMemory,
			  String lastFile, 
			  int lastFileIndex,
			  String lastProgramFile, 
			  long lastProgTimestamp,
			  int lastCmd,
			  VarName varname,
			  Tree tree,
			  String message)
	{
		this(returnCode, lastLine, bps, ws, tobs, curThreadIdx, 
				totalMemory, freeMemory, lastFile, lastFileIndex, lastProgramFile,
                                lastProgTimestamp, lastCmd, varname, new Tree[] {tree},
                                message);
	}

	/**
	 * Every field assignment happens here and the other state-setting constructors end here;
	 * nothing is validated or copied.
	 */
	public DebugResponse (int returnCode, int lastLine,
			  Breakpoint[] bps,
			  Watch[] ws,
			  ThreadObject[] tobs, 
			  int curThreadIdx,
			  long totalMemory, long freeMemory,
			  String lastFile,
			  int lastFileIndex,
			  String lastProgramFile,
			  long lastProgTimestamp,
			  int lastCmd,
			  VarName varname,
			  Tree[] trees,
			  String message)
	{
		this.returnCode=returnCode;
		this.lineNo=lastLine;
		this.breakpoints=bps;
		this.watches=ws;
		this.threads=tobs;
		this.curThreadIdx=curThreadIdx;
		this.totalMemory=totalMemory;
		this.freeMemory=freeMemory;
		this.file=lastFile;
		this.fileIndex=lastFileIndex;
		// A null program file keeps progFile at its empty default and also discards
		// lastProgTimestamp, leaving timestamp at 0.
		if (lastProgramFile!=null) {
			this.progFile=lastProgramFile;
			this.timestamp= lastProgTimestamp;
		}
		// Set the variable content
		setVarName(varname);
		this.trees=trees;
		this.lastCmd=lastCmd;
		this.message=message;
	}

	public void setInfo(DebugInfo dInfo) {
		this.dInfo = dInfo;
	}
	public DebugInfo getInfo() {
		return dInfo;
	}
	/**
	 * @return Returns the jumpCommandAllowed.
	 */
	public boolean isJumpCommandAllowed() {
		return jumpCommandAllowed;
	}
	/**
	 * @param jumpCommandAllowed The jumpCommandAllowed to set.
	 */
	public void setJumpCommandAllowed(boolean jumpCommandAllowed) {
		this.jumpCommandAllowed = jumpCommandAllowed;
	}
	public Watch[] getMonitors() {
		return watches;
	}

	public void setMonitors(Watch[] ws) {
		watches=ws;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int rc) {
		returnCode=rc;
	}

	public int getLastCmd() {
		return lastCmd;
	}

	public void setLastCmd(int lcmd) {
		lastCmd=lcmd;
	}
	public Breakpoint[] getBreakpoints() {
		return breakpoints;
	}

	public void setBreakpoints(Breakpoint[] bps){
		breakpoints=bps;
	}

	public ThreadObject[] getThreads() {
		return threads;
	}

	public void setThreads(ThreadObject[] tobs) {
		threads=tobs;
	}

	/**
	 * Returns null when threads is null or the index is out of range, for example -1 from the
	 * short constructors, or 3 when there are three threads.
	 */
	public ThreadObject getCurrentThread() {
		if (threads!= null && curThreadIdx >= 0 && curThreadIdx < threads.length) {
			return threads[curThreadIdx];
		}
		return null;
	}

	public void setCurThreadIdx(int i) {
		curThreadIdx=i;
	}
	public int getCurThreadIdx() {
		return curThreadIdx;
	}
            
	public long getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(long tm){
		totalMemory=tm;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(long fm){
		freeMemory=fm;
	}
	
	public Tree[] getTrees() {
		return trees;
	}

	/**
	 * Returns the first tree, or null when trees is null or empty. With a single tree wrapped by a
	 * constructor, it returns that tree.
	 */
	public Tree getTree() {
		return trees!=null && trees.length>0 ? trees[0] : null;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	public int getLine() {
		return lineNo;
	}

	public void setLine(int ln) {
		lineNo = ln;
	}

	public String getLastFile() {
		return file;
	}

	public int getLastFileIndex() {
		return fileIndex;
	}

	public void setLastFileIndex(int f) {
		fileIndex = f;
	}

	public void setLastFile(String s) {
		file = s;
	}

	public String getLastProgram() {
		return progFile;
	}
 
    public long getLastProgramTimestamp() {
        return timestamp;
    }

	public void setLastProgram(String s) {
		progFile = s;
	}

	/**
	 * Uses the same bounds check as getCurrentThread, then returns the current thread's own
	 * paragraph stack, which may itself be null.
	 */
	public ParagraphObject[] getParStack() {
		if (threads != null && curThreadIdx >= 0 && curThreadIdx < threads.length) {
			return threads[curThreadIdx].getParStack();
		}
		return null;
	}

	/**
	 * Reads the program name of the stack's last element; with three entries it reads index 2.
	 * Returns null when there is no current thread or its stack is null or empty.
	 */
	public String getLastClass() {
		ParagraphObject [] parStack;
		if ( (parStack =getParStack()) != null && parStack.length > 0) {
			return parStack[parStack.length - 1].getProgName();
		}
		return null;
	}


	/**
	 * Copies the five values out of v instead of keeping v, so later changes to v are not seen. A
	 * null v changes nothing and leaves earlier values in place.
	 */
	public void setVarName(VarName v) {
		if (v != null) {
			varFullname = v.getFullName();
			varValue = v.getValue();
			varType = v.getType();
			varLength = v.getLength();
			varOffset = v.getOffset();
		}
	}

	public int getVarType() {
		return varType;
	}

	public int getVarLength() {
		return varLength;
	}

	public int getVarOffset() {
		return varOffset;
	}

	public String getVarName() {
		return varFullname;
	}

	public String getVarValue() {
		return varValue;
	}
	/**
	 * Changes only the value; name, type, length and offset keep what setVarName stored.
	 */
	protected void setVarValue(String val) {
		this.varValue = val;
	}

	public void setOldLine(int l) {
		oldLineNo = l;
	}

	public void setOldFile(String f) {
		oldFile = f;
	}

	public int getOldLine() {
		return oldLineNo;
	}

	public String getOldFile() {
		return oldFile;
	}
	/**
	 * @return Returns the oldFileIndex.
	 */
	public int getOldFileIndex() {
		return oldFileIndex;
	}
	/**
	 * @param oldFileIndex the oldFileIndex to set
	 */
	public void setOldFileIndex(int oldFileIndex) {
		this.oldFileIndex = oldFileIndex;
	}
	/**
	 * @return Returns the oldProgram.
	 */
	public String getOldProgram() {
		return oldProgram;
	}
	/**
	 * @param oldProgram the oldProgram to set
	 */
	public void setOldProgram(String oldProgram) {
		this.oldProgram = oldProgram;
	}
	/**
	 * @param trees the trees to set
	 */
	public void setTrees(Tree[] trees) {
		this.trees = trees;
	}
	public boolean isErrorCode() {
		return isErrorCode(returnCode);
	}
	/**
	 * @return true if code is an error code.
	 */
	public static boolean isErrorCode(int returnCode) {
		// Only these four codes count as errors; any other return code yields false.
		switch (returnCode) {
			case PROGRAM_FINISHED:
			case CONNECTION_REFUSED:
			case CANNOT_LOAD_PROGRAM:
			case NOT_VELTERA_PROGRAM:
				return true;
		}
		return false;
	}
	/**
	 * @return the firstBlockMode
	 */
	public int getFirstBlockMode() {
		return firstBlockMode;
	}
	/**
	 * @param firstBlockMode the firstBlockMode to set
	 */
	public void setFirstBlockMode(int firstBlockMode) {
		this.firstBlockMode = firstBlockMode;
	}
}
