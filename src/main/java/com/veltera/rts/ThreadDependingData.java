package com.veltera.rts;

import java.util.Hashtable;

/**
 * The data a thread of a run keeps apart: loaded programs, the active CALL stack, the exit and
 * error procedures, and the embedded SQL state.
 */
public class ThreadDependingData {

	/** Loaded programs by name: a VelteraCall, or the Class of an INITIAL program. */
	public Hashtable calls = new Hashtable();
	/** The programs running now, innermost on top. */
	public CallBiStack activeCalls = new CallBiStack();
	/** Program called once by STOP RUN. */
	public String exitProc;
	/** Program called with the error report when a runtime error occurs. */
	public String errorProc;
	/** The SQLCA of this thread. */
	public Object sqlca;
	/** Set when the thread takes over the SQL state of another runtime. */
	public Object sqlca_n;
	/** Open SQL connections by name. */
	public Hashtable connectionPool;
	/** Number of this thread among those that use embedded SQL. */
	public int numEsqlTdd;
}
