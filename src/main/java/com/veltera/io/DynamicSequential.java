package com.veltera.io;

import IT.picosoft.isam.IsamException;
import IT.picosoft.isam.OSFile;

import com.veltera.rts.DynamicFile;
import com.veltera.rts.KeyDescription;

/**
 * Record sequential file of fixed-length records over an OSFile. Errors are recorded in errno and
 * the failing call returns 0. DynamicVarSeq stores records of varying length on top of it.
 */
public class DynamicSequential implements DynamicFile {

	protected OSFile theFile;
	protected int errno;
	protected int maxRecordSize;
	protected int minRecordSize;
	/** Position of the next record, and length of the file. */
	protected long currPos;
	protected long fileLen;

	/**
	 * Gives the OSFile to open; xLock for an exclusive lock.
	 */
	protected OSFile getOSFile(boolean xLock) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Records the error and returns 0.
	 */
	protected int mapError(IsamException ex) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Locks len bytes at pos.
	 */
	protected void lock(long pos, int len) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getSysErrno() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getErrMsg() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getCobErrno() {
		throw new UnsupportedOperationException("not written yet");
	}

	public long getNumRecords() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getNumKeys() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getMaxRecordSize() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getMinRecordSize() {
		throw new UnsupportedOperationException("not written yet");
	}

	public KeyDescription getKey(int num) {
		throw new UnsupportedOperationException("not written yet");
	}

	public byte[] getSequence() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int build(String path, String comment, int blockingFactor, int preAllocate,
			int extensionFactor, int compressionFactor, int encryptionFlag, int maxRecordSize,
			int minRecordSize, KeyDescription[] keys, byte[] collating, boolean assignExt) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int open(String path, int openType, int lockType, KeyDescription[] k, int maxRec,
			int minRec, int nKeys, int accessMode, boolean optional, boolean assignExt) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setCurrentRecord(long nRec) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long getCurrentRecord() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getDescription() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int close() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isOpen() {
		throw new UnsupportedOperationException("not written yet");
	}

	public long write(byte[] record, int offs, int size, boolean lock) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long rewrite(byte[] record, int offs, int size, boolean lock) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long delete(byte[] record, int offs) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long next(byte[] record, int offs, int lock) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long previous(byte[] record, int offs, int lock) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long read(byte[] record, int offs, int keyNum, int lock) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long read(byte[] record, int offs, KeyDescription key, int lock) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long start(byte[] record, int offs, int kNum, int kSize, int mode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public long start(byte[] record, int offs, KeyDescription k, int kSize, int mode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int unlock() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int recover() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void sync(int allFiles) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int remove(String name) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int rename(String src, String dst) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int begin() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int commit(int ctx) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int rollback() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getVersion() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isKeySelectedByNum() {
		throw new UnsupportedOperationException("not written yet");
	}
}
