/*
 * Reads and writes length-prefixed records in order through an OSFile, keeping the byte position
 * in currPos and the end of file in fileLen. Writes are accepted only at end of file, rewrite
 * overwrites the record just read or written in place when its length is unchanged, and delete and
 * read previous are refused.
 */
package com.veltera.io;

import IT.picosoft.isam.IsamException;
import IT.picosoft.isam.OSFile;

import com.veltera.rts.VelteraRuntimeException;

/**
 * Variable-length sequential file. Each record is stored behind a length prefix of 2 bytes, or 4
 * when maxRecordSize is over 0xFFFF.
 */
public class DynamicVarSeq extends DynamicSequential {

	/**
	 * Length of the last record written or read; rewrite accepts only a record of this same
	 * length.
	 */
	private long lastLen;

	protected OSFile getOSFile(boolean xLock) {
		return new OSFile();
	}

	public long write(byte[] record, int offs, int len, boolean lock) {
		long result;
		errno = 0;
		// Records longer than maxRecordSize are cut to it, and writing anywhere before end of file
		// fails with 100.
		if (len > maxRecordSize) {
			len = maxRecordSize;
		}
		try {
			if (currPos < fileLen) {
				result = mapError(new IsamException(100));
			} else {
				// Records over 0xFFFF bytes get an int length prefix, others a 2-byte one.
				if (maxRecordSize > 0xFFFF) {
					theFile.writeInt(len);
				} else {
					theFile.writeChar(len);
				}
				theFile.write(record, offs, len);
				currPos += len+prefix();
				fileLen += len+prefix();
				lastLen = len;
				result = 1;
			}
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}
	
	public long rewrite(byte[] record, int offs, int len, boolean lock) {
		long result;
		errno = 0;
		if (lastLen != len) {
			errno = -2;
			result = 0;
		} else {
			// currPos sits just past the last record, so its body starts at currPos - len; for
			// example, a 10-byte record with a 2-byte prefix written at 0 leaves currPos 12, and
			// rewrite writes bytes 2 to 11.
			if (currPos == 0 || (currPos - len - prefix()) < 0) {
				errno = -2;
				result = 0;
			} else {
				try {
					theFile.seek(currPos - len);
					theFile.write(record, offs, len);
					result = 1;
				} catch (IsamException ex) {
					result = mapError(ex);
				}
			}
		}
	    return result;
	}

	private int prefix() {
		return maxRecordSize > 0xFFFF ? 4 : 2;
	}

	public long delete(byte[] record, int offs) {
		errno = -3;
		return 0;
	}

	public synchronized long next(byte[] record, int offs, int lock) {
		long result = 0;
		try {
			errno = 0;
			if (currPos < 0) {
				result = mapError(new IsamException(112));
			} else {
				int len = 0;
				
				if (maxRecordSize > 0xFFFF) {
					len = theFile.readInt();
				} else {
					len = theFile.readChar();
				}
				// A length outside the minimum and maximum is treated as a damaged record and
				// gives error 105.
				if (len < minRecordSize || len > maxRecordSize) {
					result = mapError(new IsamException(105));
				} else {
					lastLen = result = theFile.read(record, offs, len);
					// A short read counts as end of file: currPos is set to -1, so later next
					// calls fail with 112.
					if (result <= 0 || result < len) {
						currPos = -1;
						result = mapError(new IsamException(110));
					} else {
						if (lock > 0)
							lock(currPos, len);
						currPos += len+prefix();
					}
				}
			}
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}

	public synchronized long previous(byte[] record, int offs, int lock) {
		throw new VelteraRuntimeException(4, 
				"READ PREVIOUS " + getDescription());
	}
}
