package com.veltera.rts;

/**
 * A file driver that a COBOL file hands its operations to. Calls return 1, or the record size for
 * reads, on success and 0 on failure, with the file status in getCobErrno().
 * openType: 1 input, 2 output, 3 I-O, 6 extend. Read lock: 0 none, above 0 lock, 3 lock and wait.
 */
public interface DynamicFile {

	/**
	 * Gets the error message associated with the file status.
	 */
	public String getErrMsg();

	/**
	 * Gets the file status of the last operation.
	 */
	public int getCobErrno();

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

	public int close();

	public long write(byte[] record, int offs, int size, boolean lock);

	public long rewrite(byte[] record, int offs, int size, boolean lock);

	public long delete(byte[] record, int offs);

	public long next(byte[] record, int offs, int lock);

	public long previous(byte[] record, int offs, int lock);

	/**
	 * Reads the record whose key keyNum equals that in the record area.
	 */
	public long read(byte[] record, int offs, int keyNum, int lock);

	/**
	 * Positions the file on key kNum; kSize 0 is the whole key.
	 */
	public long start(byte[] record, int offs, int kNum, int kSize, int mode);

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
}
