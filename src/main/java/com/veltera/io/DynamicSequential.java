package com.veltera.io;

import IT.picosoft.isam.IsamException;
import IT.picosoft.isam.OSFile;

import java.io.File;

import com.veltera.rts.DynamicFile;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.VelteraRuntimeException;

/**
 * Record sequential file of fixed-length records over an OSFile. Errors are recorded in errno and
 * the failing call returns 0. DynamicVarSeq stores records of varying length on top of it.
 */
public class DynamicSequential implements DynamicFile {

	protected OSFile theFile;
	protected int errno;
	protected Exception errio;
	protected int maxRecordSize;
	protected int minRecordSize;
	/** Position of the next record, and length of the file. */
	protected long currPos;
	protected long fileLen;
	protected String path = "";
	protected int openMode;
	protected int accessMode;

	/**
	 * Gives the OSFile to open; xLock for an exclusive lock.
	 */
	protected OSFile getOSFile(boolean xLock) {
		// Subclasses give their own OSFile; this one ignores xLock.
		return new OSFile();
	}

	/**
	 * Records the error and returns 0.
	 */
	protected int mapError(IsamException ex) {
		errno = ex.getIserrno();
		errio = ex.getIserrio();
		return 0;
	}

	/**
	 * Locks len bytes at pos.
	 */
	protected void lock(long pos, int len) throws IsamException {
		theFile.lock(pos, len, false);
	}

	public String getErrMsg() {
		return errio != null ? errio.getMessage() : "";
	}

	/**
	 * The error number of the last call: the ISAM numbers, or -2 bad REWRITE, -3 not supported.
	 */
	public int getCobErrno() {
		return errno;
	}

	/**
	 * Creates the file empty.
	 */
	public int build(String path, String comment, int blockingFactor, int preAllocate,
			int extensionFactor, int compressionFactor, int encryptionFlag, int maxRecordSize,
			int minRecordSize, KeyDescription[] keys, byte[] collating, boolean assignExt) {
		if (assignExt) path = BaseFile.expandFileName(path);
		errno = 0;
		OSFile f = getOSFile(true);
		try {
			f.open(path, "rw");
			f.setLength(0);
			f.close();
			return 1;
		} catch (IsamException ex) {
			return mapError(ex);
		}
	}

	/**
	 * Opens the file: input reads from the start, output empties it, extend writes at its end.
	 * A missing file gives 130.
	 */
	public int open(String path, int openType, int lockType, KeyDescription[] k, int maxRec,
			int minRec, int nKeys, int accessMode, boolean optional, boolean assignExt) {
		if (assignExt) path = BaseFile.expandFileName(path);
		if (openType != CobolFile.INPUT && openType != CobolFile.OUTPUT && openType != CobolFile.IO
				&& openType != CobolFile.EXTEND)
			throw new VelteraRuntimeException(3, new IllegalArgumentException("OPEN").toString());
		errno = 0;
		maxRecordSize = maxRec;
		minRecordSize = minRec;
		this.accessMode = accessMode;
		try {
			// Only OUTPUT may create the file; INPUT, I-O and EXTEND on a missing file give 130.
			if (openType != CobolFile.OUTPUT && !new File(path).exists()) throw new IsamException(130);
			// Exclusive when the low four bits of lockType are 1, and always for OUTPUT and
			// EXTEND.
			theFile = getOSFile((lockType & 0xf) == 1 || openType == CobolFile.OUTPUT
					|| openType == CobolFile.EXTEND);
			theFile.open(path, openType == CobolFile.INPUT ? "r" : "rw");
			if (openType == CobolFile.OUTPUT) theFile.setLength(0);
			fileLen = theFile.length();
			// EXTEND starts at the end, so write's end-of-file check lets it append.
			currPos = openType == CobolFile.EXTEND ? fileLen : 0;
			theFile.seek(currPos);
		} catch (IsamException ex) {
			// Cleared so that a close after a failed open does nothing.
			theFile = null;
			return mapError(ex);
		}
		this.path = path;
		openMode = openType;
		return 1;
	}

	/**
	 * Positions on record nRec, counted from 0.
	 */
	public void setCurrentRecord(long nRec) {
		try {
			// Record nRec starts at byte nRec * maxRecordSize, e.g. record 3 of 80-byte records at
			// byte 240.
			theFile.seek(currPos = nRec * maxRecordSize);
		} catch (IsamException ex) {
			mapError(ex);
		}
	}

	public long getCurrentRecord() {
		// Guards the division while no record size is set.
		return maxRecordSize > 0 ? currPos / maxRecordSize : 0;
	}

	public String getDescription() {
		return path;
	}

	public int close() {
		errno = 0;
		openMode = 0;
		try {
			if (theFile != null) theFile.close();
			return 1;
		} catch (IsamException ex) {
			return mapError(ex);
		} finally {
			// Cleared even when close fails, so the file is never closed twice.
			theFile = null;
		}
	}

	/**
	 * Writes a whole record, only at the end of the file (100 elsewhere).
	 */
	public long write(byte[] record, int offs, int size, boolean lock) {
		errno = 0;
		try {
			// Writing is allowed only at the end; after reading into the middle of the file this
			// gives 100.
			if (currPos < fileLen) return mapError(new IsamException(100));
			// Fixed length: maxRecordSize bytes are written, whatever size says.
			theFile.write(record, offs, maxRecordSize);
			currPos += maxRecordSize;
			fileLen += maxRecordSize;
			return 1;
		} catch (IsamException ex) {
			return mapError(ex);
		}
	}

	/**
	 * Rewrites the record read last (112 when none).
	 */
	public long rewrite(byte[] record, int offs, int size, boolean lock) {
		errno = 0;
		try {
			// A position below one record means no record has been read yet.
			if (currPos < maxRecordSize) return mapError(new IsamException(112));
			// Steps back over the record just read; the write then ends at currPos again, so the
			// next read goes on after it.
			theFile.seek(currPos - maxRecordSize);
			theFile.write(record, offs, maxRecordSize);
			return 1;
		} catch (IsamException ex) {
			return mapError(ex);
		}
	}

	public long delete(byte[] record, int offs) {
		errno = -3;
		return 0;
	}

	public synchronized long next(byte[] record, int offs, int lock) {
		errno = 0;
		try {
			// currPos is -1 after the end of the file was hit; reads give 112 until the file is
			// positioned again.
			if (currPos < 0) return mapError(new IsamException(112));
			int n = theFile.read(record, offs, maxRecordSize);
			if (n <= 0) {
				currPos = -1;
				return mapError(new IsamException(110));
			}
			// Locks the bytes just read, at the position before it is advanced.
			if (lock > 0) lock(currPos, n);
			currPos += n;
			return n;
		} catch (IsamException ex) {
			return mapError(ex);
		}
	}

	public synchronized long previous(byte[] record, int offs, int lock) {
		// Throws instead of setting errno, unlike the other unsupported calls.
		throw new VelteraRuntimeException(4, "READ PREVIOUS " + getDescription());
	}

	public long read(byte[] record, int offs, int keyNum, int lock) {
		errno = -3;
		return 0;
	}

	public long start(byte[] record, int offs, int kNum, int kSize, int mode) {
		errno = -3;
		return 0;
	}

	/**
	 * Sequential files take no part in transactions: not supported (-3).
	 */
	public int begin() {
		errno = -3;
		return 0;
	}

	public int commit(int ctx) {
		errno = -3;
		return 0;
	}

	public int rollback() {
		errno = -3;
		return 0;
	}

	public String getVersion() {
		return "sequential 1";
	}
}
