package com.veltera.rts;

/**
 * A file driver that a COBOL file hands its operations to. Calls return 1, or the record size for
 * reads, on success and 0 on failure, with the file status in getCobErrno().
 * openType: 1 input, 2 output, 3 I-O, 6 extend. Read lock: 0 none, above 0 lock, 3 lock and wait.
 */
public interface DynamicFile {

	/**
	 * Gets the message of the underlying I/O error.
	 */
	public String getSysErrno();

	/**
	 * Gets the error message associated with the file status.
	 */
	public String getErrMsg();

	/**
	 * Gets the file status of the last operation.
	 */
	public int getCobErrno();

	public long getNumRecords();

	public int getNumKeys();

	public int getMaxRecordSize();

	public int getMinRecordSize();

	/**
	 * Gets key num, counted from 0.
	 */
	public KeyDescription getKey(int num);

	/**
	 * Gets the collating sequence of the file.
	 */
	public byte[] getSequence();

	/**
	 * Creates a new file.
	 */
	public int build(String path, String comment, int blockingFactor, int preAllocate,
			int extensionFactor, int compressionFactor, int encryptionFlag, int maxRecordSize,
			int minRecordSize, KeyDescription[] keys, byte[] collating, boolean assignExt);

	/**
	 * Opens an existing file.
	 */
	public int open(String path, int openType, int lockType, KeyDescription[] k, int maxRec,
			int minRec, int nKeys, int accessMode, boolean optional, boolean assignExt);

	public void setCurrentRecord(long nRec);

	public long getCurrentRecord();

	/**
	 * Gets the file name associated with the file.
	 */
	public String getDescription();

	public int close();

	public boolean isOpen();

	public long write(byte[] record, int offs, int size, boolean lock);

	public long rewrite(byte[] record, int offs, int size, boolean lock);

	public long delete(byte[] record, int offs);

	public long next(byte[] record, int offs, int lock);

	public long previous(byte[] record, int offs, int lock);

	/**
	 * Reads the record whose key keyNum equals that in the record area.
	 */
	public long read(byte[] record, int offs, int keyNum, int lock);

	public long read(byte[] record, int offs, KeyDescription key, int lock);

	/**
	 * Positions the file on key kNum; kSize 0 is the whole key.
	 */
	public long start(byte[] record, int offs, int kNum, int kSize, int mode);

	public long start(byte[] record, int offs, KeyDescription k, int kSize, int mode);

	/**
	 * Releases the record locks.
	 */
	public int unlock();

	public int recover();

	public void sync(int allFiles);

	/**
	 * Deletes the file.
	 */
	public int remove(String name);

	public int rename(String src, String dst);

	/**
	 * Transactions: begin, commit, rollback.
	 */
	public int begin();

	public int commit(int ctx);

	public int rollback();

	/**
	 * Version text of the driver.
	 */
	public String getVersion();

	public boolean isKeySelectedByNum();
}
