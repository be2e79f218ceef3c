package com.veltera.io;

import com.veltera.rts.DynamicFile;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.KeyDescription;
import com.veltera.types.CobolVar;

/**
 * The shared part of a file that a program declares. The record area is the memBuf item; the
 * verbs (OPEN, CLOSE, READ, WRITE, REWRITE, DELETE, START) are handed on to the file's
 * rts.DynamicFile operations, and the file status comes from it.
 * Each verb returns true on success; getStatus() gives the two-character file status.
 */
public abstract class CobolFile extends BaseFile {

	/** OPEN modes, as DynamicFile.open takes them. */
	public static final int INPUT = 1, OUTPUT = 2, IO = 3, EXTEND = 6;
	/** ACCESS modes. */
	public static final int SEQUENTIAL = 0, RANDOM = 1, DYNAMIC = 2;
	/** START modes, as DynamicFile.start takes them. */
	public static final int FIRST = 0, LAST = 1, EQ = 5, GT = 6, GE = 7, LT = 8, LE = 9;
	/** advance/page opts bit: the lines come after the record (BEFORE ADVANCING). */
	public static final int BEFORE = 1;

	/** Logical name of the file. */
	protected final String lname;
	/** Maximum and minimum record length; maxLen 0 when the program gave none. */
	protected final int maxLen;
	protected final int minLen;
	/** The record area. */
	protected final ICobolVar memBuf;
	/** OPTIONAL file. */
	protected final boolean optional;

	/** The driver, set by the file class. */
	protected DynamicFile df;
	protected int access = SEQUENTIAL;
	/** Keys of the file, in the order the program names them. */
	protected KeyDescription[] keys = new KeyDescription[0];
	/** The OPEN mode, 0 when closed; noFile for an OPTIONAL file missing at OPEN INPUT. */
	protected int openMode;
	protected boolean noFile;
	/** READ NEXT reached the end: a further READ NEXT gives 46 until a START, OPEN or other READ. */
	protected boolean atEnd;
	protected String status = "00";
	/** Length of the last record read. */
	protected int recLen;
	/** Positioning for the next write: advLines lines (-1 a page), advOpts as given. */
	protected boolean advSet;
	protected int advLines;
	protected int advOpts;

	protected CobolFile(String lname, int maxLen, ICobolVar memBuf, int minLen, boolean optional) {
		this.lname = lname;
		this.maxLen = maxLen;
		this.memBuf = memBuf;
		this.minLen = minLen;
		this.optional = optional;
	}

	protected byte[] mem() {
		return ((CobolVar) memBuf).getMemory();
	}

	protected int off() {
		return memBuf.getOffset();
	}

	/**
	 * The record size: maxLen, or the record area's length, within the area's memory.
	 */
	protected int size() {
		int len = maxLen > 0 ? maxLen : memBuf.getLength();
		return Math.min(len, mem().length - off());
	}

	public String getStatus() {
		return status;
	}

	public int getRecordLength() {
		return recLen;
	}

	/**
	 * Adds a key whose parts are items of the record area.
	 */
	public void addKey(boolean dup, ICobolVar... parts) {
		KeyDescription k = new KeyDescription(parts.length, dup);
		for (int i = 0; i < parts.length; i++) {
			k.setSegment(i, parts[i].getLength(), parts[i].getOffset() - off());
		}
		KeyDescription[] n = new KeyDescription[keys.length + 1];
		System.arraycopy(keys, 0, n, 0, keys.length);
		n[keys.length] = k;
		keys = n;
	}

	/**
	 * Resets the key state of an EXTERNAL file declared again.
	 */
	public void keyReset() {
		keys = new KeyDescription[0];
	}

	protected boolean fail(String st) {
		status = st;
		return false;
	}

	protected boolean ok(String st) {
		status = st;
		return true;
	}

	/**
	 * Maps the driver's error of the last call to a file status.
	 */
	protected boolean ioFail() {
		switch (df.getCobErrno()) {
		case 100: return fail("22");
		case 107: return fail("51");
		case 110: return fail("10");
		case 111: return fail("23");
		case 112: return fail("46");
		case 130: return fail("35");
		case -2: return fail("44");
		default: return fail("30");
		}
	}

	protected boolean done(long n) {
		return n > 0 ? ok("00") : ioFail();
	}

	private int build(int max, int min) {
		return df.build(lname, null, 0, 0, 0, 0, 0, max, min, keys, null, true);
	}

	/**
	 * OPEN INPUT, OUTPUT, I-O or EXTEND. A missing OPTIONAL file gives status 05: it reads as
	 * empty for INPUT and is created otherwise.
	 */
	public boolean open(int mode) {
		if (openMode != 0) return fail("41");
		int max = size(), min = minLen > 0 ? minLen : max;
		noFile = false;
		advSet = false;
		atEnd = false;
		if (mode == OUTPUT && build(max, min) == 0) return ioFail();
		String st = "00";
		if (df.open(lname, mode, 0, keys, max, min, keys.length, access, optional, true) == 0) {
			if (df.getCobErrno() != 130 || !optional) return ioFail();
			if (mode == INPUT) {
				noFile = true;
			} else if (build(max, min) == 0
					|| df.open(lname, mode, 0, keys, max, min, keys.length, access, optional, true) == 0) {
				return ioFail();
			}
			st = "05";
		}
		openMode = mode;
		return ok(st);
	}

	public boolean close() {
		if (openMode == 0) return fail("42");
		openMode = 0;
		if (noFile) return ok("00");
		return df.close() != 0 ? ok("00") : ioFail();
	}

	private boolean canRead() {
		return openMode == INPUT || openMode == IO;
	}

	private boolean got(long n) {
		if (n <= 0) return ioFail();
		recLen = (int) n;
		atEnd = false;
		return ok("00");
	}

	/**
	 * READ NEXT: false with status 10 at the end, 46 on a READ after that.
	 */
	public boolean read() {
		if (!canRead()) return fail("47");
		if (noFile) return fail("10");
		if (atEnd) return fail("46");
		boolean r = got(df.next(mem(), off(), 0));
		atEnd = status.equals("10");
		return r;
	}

	public boolean readPrevious() {
		if (!canRead()) return fail("47");
		if (noFile) return fail("10");
		return got(df.previous(mem(), off(), 0));
	}

	/**
	 * READ on key keyNum (counted from 0), whose value is in the record area.
	 */
	public boolean read(int keyNum) {
		if (!canRead()) return fail("47");
		if (noFile) return fail("23");
		return got(df.read(mem(), off(), keyNum, 0));
	}

	public boolean write() {
		return write(size());
	}

	/**
	 * WRITE of the first len bytes of the record area.
	 */
	public boolean write(int len) {
		if (openMode != OUTPUT && openMode != EXTEND && openMode != IO) return fail("48");
		if (len > size() || len < minLen) return fail("44");
		boolean r = done(df.write(mem(), off(), len, false));
		advSet = false;
		return r;
	}

	public boolean rewrite() {
		return rewrite(size());
	}

	public boolean rewrite(int len) {
		if (openMode != IO) return fail("49");
		if (len > size() || len < minLen) return fail("44");
		return noCurrent(done(df.rewrite(mem(), off(), len, false)));
	}

	public boolean delete() {
		if (openMode != IO) return fail("49");
		return noCurrent(done(df.delete(mem(), off())));
	}

	/**
	 * REWRITE and DELETE without a current record give 43.
	 */
	private boolean noCurrent(boolean r) {
		if (!r && status.equals("46")) status = "43";
		return r;
	}

	/**
	 * START on key keyNum with a mode (EQ, GT, GE, ...), the key value in the record area.
	 */
	public boolean start(int keyNum, int mode) {
		if (!canRead()) return fail("47");
		if (noFile) return fail("23");
		boolean r = done(df.start(mem(), off(), keyNum, 0, mode));
		atEnd &= !r;
		return r;
	}

	/**
	 * Closes the file if it is still open.
	 */
	public void finalize() {
		if (openMode != 0) close();
	}

	/**
	 * Advances lines before or after the next write (opts BEFORE: after the record).
	 */
	public boolean advance(int lines, int opts) {
		advSet = true;
		advLines = lines;
		advOpts = opts;
		return true;
	}

	/**
	 * Starts a new page before or after the next write.
	 */
	public boolean page(int opts) {
		return advance(-1, opts);
	}
}
