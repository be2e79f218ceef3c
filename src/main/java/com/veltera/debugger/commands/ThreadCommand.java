/*
 * Either selects a thread by name or, when built with no arguments, asks for the list of threads.
 * In the listing case threadName stays null, and the one-argument constructor leaves listing
 * false. Check isListing before reading the name. The keyword is thread and the ID is 16.
 */
package com.veltera.debugger.commands;

public class ThreadCommand implements DebugCommand {
	private static final long serialVersionUID = 19L;
	private String threadName;
	private boolean listing;

 	public static final int ID = 16;
 	public static final String SHORT_DESCRIPTION = " : choose thread to debug";
 	public static final String STRING_ID = "thread";
 	public static final String HELP_PAGE = "thread.html";
 	public static final String USAGE = "usage:" + eol +
		 "   thread threadname" + eol +
		"or thread " + "-l" + " (to list threads)" + eol;

	/**
	 * Stores the name as given; no check is made that it is non-null or names an existing thread.
	 */
	public ThreadCommand(String th) {
		this.threadName = th;
	}

	/**
	 * Creates a command that lists the threads.
	 */
	public ThreadCommand() {
		this.listing = true;
	}


	public String getThreadName() {
		return threadName;
	}

	public boolean isListing() {
		return listing;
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
