/*
 * Adapts the DynamicFile operations to the Isam indexed-file library: build creates a file with
 * its first key and then adds the others with addindex, open turns CobolFile open and lock types
 * into Isam mode bits, and the record methods forward to the single open Isam handle. Every
 * IsamException is caught and stored by mapError, whose 0 is the failure result; success gives 1,
 * or the record size for reads, and getCobErrno later turns the stored error into a status. Key
 * descriptions are read from the index lazily and cached, and close resets the cache. Unless the
 * file is held exclusively or with multiple locks, record locks are released before each read and
 * after each update.
 */
package com.veltera.io;

import IT.picosoft.isam.DictInfo64;
import IT.picosoft.isam.Isam;
import IT.picosoft.isam.IsamException;
import IT.picosoft.isam.KeyDesc64;
import IT.picosoft.isam.KeyPart;

import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;

public class DynamicJIsam implements DynamicFile, RuntimeErrorsNumbers, Cloneable {
	/**
	 * Raised by getEncryptionKey when no key is configured; getCobErrno reports it as 149.
	 */
	public static final int ISAM_NO_ENCR_KEY = 140;

	/**
	 * Set by a successful open and set to null by close; the record methods use it directly, so
	 * they need a successful open first.
	 */
	private Isam theFile;
	/**
	 * CobolFile open type of the last successful open, and 0 once closed; isOpen tests only this
	 * field.
	 */
	private int openMode;
	/**
	 * Parallel caches sized by getNumKeys, with entry i filled on the first getKey(i); keys is set
	 * to null on close so the next getNumKeys reads the index again.
	 */
	private KeyDescription[] keys;
	private KeyDesc64[] isamKeys;
	
	/**
	 * Both take the one record size the index reports, so they are always equal; open's maxRec and
	 * minRec are not used for them.
	 */
	private int maxRecordSize;
	private int minRecordSize;
	/**
	 * Set by mapOpen; when either is true, the release calls around reads and updates are skipped,
	 * so locks stay held until unlock or close.
	 */
	private boolean lockMulti;
	private boolean exclLock;
	
	private String path = "";
	/**
	 * Isam error number of the last failure; write, rewrite, next, previous and the keyed read
	 * reset it to 0 before working.
	 */
	private int errno;
	private Exception errio;
    private static boolean readLockWait = false;
    private static boolean readLockTest = false;

	static {
        // Settings are read once when the class loads, so later Config changes do not reach them;
        // LOCK_READ_ANYHOW and the file suffixes are static in Isam and apply to every Isam file
        // in the process.
        if (Config.getProperty(".file.index.lock_wait", false)) {
            readLockWait = true;
        }
        if (Config.getProperty(".file.index.read_lock_test", false)) {
            readLockTest = true;
        }
        if (Config.getProperty(".file.index.lock_read_anyhow", false)) {
            Isam.LOCK_READ_ANYHOW = true;
        }
        Isam.setFileNameExtension(
                Config.getProperty(".file.index.data_suffix", null), 
                Config.getProperty(".file.index.index_suffix", null));
	}
	/**
	 * Gets the message of the underlying I/O error
	 */
	public String getSysErrno() {
		if (errio != null) return errio.getMessage();
		else return "";
	}

	/**
	 * Gets the error message associated with the file status
	 */
	public String getErrMsg() {
		// Gives the same text as getSysErrno, taken from the I/O exception stored by mapError, or
		// an empty string when none is stored.
		if (errio != null) return errio.getMessage();
		else return "";
	}
	
	/**
	 * A missing or empty key property becomes an IsamException, so callers handle it in the same
	 * catch blocks as library errors.
	 */
	private static String getEncryptionKey() throws IsamException {
		String result = Config.getProperty(".file.encryption.key", null);
		if (result == null || result.length() == 0)
			throw new IsamException(ISAM_NO_ENCR_KEY,"Missing encryption key");
		return result;
	}

	/**
	 * Gets the descriptive file status associated with the file status
	 */
	public int getCobErrno() {
		int result;
		// The listed Isam codes pass through unchanged, ISAM_NO_ENCR_KEY becomes 149, and any
		// other value, for example 101 or 109, becomes 134.
		switch (errno) {
			case 0:
				result = 0;
				break;
			case 100:                       
				result = 100; 
				break;
			case 102:                       
				result = 102; 
				break;
			case 103:                       
				result = 103; 
				break;
			case 104:                       
				result = 104; 
				break;
			case 105:                       
				result = 105; 
				break;
			case 106:                       
				result = 106; 
				break;
			case 107:                       
				result = 107; 
				break;
			case 108:                       
				result = 108; 
				break;
			case 110:                       
				result = 110; 
				break;
			case 111:                       
				result = 111; 
				break;
			case 112:                       
				result = 112; 
				break;
			case 113:                       
				result = 113; 
				break;
			case 116:                       
				result = 116; 
				break;
			case 122:                       
				result = 122; 
				break;
			case 125:                       
				result = 125; 
				break;
			case 126:                       
				result = 126; 
				break;
			case 127:                       
				result = 127; 
				break;
			case 128:                       
				result = 128; 
				break;
			case 129:                       
				result = 129; 
				break;
			case 130:                       
				result = 130; 
				break;
			case 131:                       
				result = 131; 
				break;
			case 132:                       
				result = 132; 
				break;
			case 133:                       
				result = 133; 
				break;
			case ISAM_NO_ENCR_KEY:
				result = 149; 
				break;
			default:
				result = 134; 
				break;
		}
		return result;
	}

	/**
	 * Returns the total number of records in a file.
	 */
	public synchronized long getNumRecords() {
		// If indexInfo fails, the error is recorded and whatever the unfilled DictInfo64 holds is
		// returned.
		DictInfo64 dict = new DictInfo64();
		
		try {
			theFile.indexInfo(dict);
		} catch (IsamException ex) {
			mapError(ex);
		}
		return dict.di_nrecords64;
	}
	/**
	 * Returns the total number of keys of a file.
	 */
	public synchronized int getNumKeys() {
		// One dictionary read sizes both key caches and sets the record sizes, which is why
		// getMaxRecordSize and getMinRecordSize call this first; the cache entries stay null until
		// getKey fills them.
		if (keys == null) {
			DictInfo64 dict = new DictInfo64();
			
			try {
				theFile.indexInfo(dict);
			} catch (IsamException ex) {
				mapError(ex);
			}
			maxRecordSize = minRecordSize = dict.di_recsize64;
			keys = new KeyDescription[dict.di_nkeys];
			isamKeys = new KeyDesc64[dict.di_nkeys];
		}
		return keys.length;
	}
	/**
	 * Returns the size in bytes of the largest record of a file.
	 */
	public int getMaxRecordSize() {
		if (keys == null) getNumKeys();
		return maxRecordSize;
	}
	/**
	 * Returns the size in bytes of the smallest record of a file.
	 */
	public int getMinRecordSize() {
		if (keys == null) getNumKeys();
		return minRecordSize;
	}
	/**
	 * Returns the specifications - KeyDescription - for the specified key.
	 */
	public synchronized KeyDescription getKey(int num) {
		KeyDescription result;
		// An out-of-range number records error 102 and returns null rather than throwing.
		if (num < 0 || num >= getNumKeys()) {
            result = null;
			mapError(new IsamException(102));
        } else {
			if (keys[num] == null) {
				isamKeys[num] = new KeyDesc64();
				try {
					// Cache slots are zero-based but the library numbers indexes from 1, hence num
					// + 1.
					theFile.indexInfo(isamKeys[num], num + 1);
				} catch (IsamException ex) {
					mapError(ex);
				}
				// The low flag bit is the same duplicates flag that build writes from isDup();
				// each segment is copied as length and start offset.
				keys[num] = new KeyDescription(isamKeys[num].k_nparts, 
											   (isamKeys[num].k_flags & 1) == 1);
				for (int i = 0; i < isamKeys[num].k_nparts; i++) {
					keys[num].setSegment(i, isamKeys[num].k_part[i].kp_leng, isamKeys[num].k_part[i].kp_start);
				}
			}
			result = keys[num];
		}
		return result;
	}
	
	/**
	 * Returns the collating sequence of the file.
	 */
	public byte[] getSequence() {
		byte[] result;
		try {
			result = theFile.getCollatingSequence();
		} catch (IsamException ex) {
			result = null;
			mapError(ex);
		}
		return result;
	}
	
	/**
	 * getKey fills isamKeys[num] as a side effect, so it must run before the array is read. An
	 * out-of-range number gives null, with error 102 recorded.
	 */
	private KeyDesc64 findKey(int num) {
		return getKey(num) == null ? null : isamKeys[num];
	}

	private KeyDesc64 findKey(KeyDescription key) {
	    // A linear search compares the description with each cached key by equals, filling the
	    // caches on the way; no match gives null.
	    KeyDesc64 result = null;
		int nKeys = getNumKeys();
		try {
			for (int i = 0; i < nKeys; i++) {
				if (key.equals(getKey(i))) {
					result = isamKeys[i];
					break;
				}
			}
		} catch (NullPointerException e) {
		}
		return result;
	}

	/**
	 * Always returns 0, so callers write result = mapError(ex) to store the error and produce the
	 * failure value in one step.
	 */
	private int mapError(IsamException ex) {
		errno = ex.getIserrno();
		errio = ex.getIserrio();
		return 0;
	}
	
	/**
	 * Example: IO with lockType 0x103 gives 2 for the mode, then 0x400 since 0x103 & 0xf is 3,
	 * giving 0x402; bit 0x100 is set and 0x800 is not in the result, so lockMulti becomes true.
	 * Lock types 1 and 6 add 0x800 and set exclLock instead.
	 */
	int mapOpen(int mode, int lockType) {
		int result;
		// Resetting both flags on each call stops a previous open's lock mode from carrying over.
		exclLock = lockMulti = false;
		// Open mode
		switch (mode) {
		case CobolFile.OUTPUT:
			result = 1;
			break;
		case CobolFile.IO:
		case CobolFile.EXTEND:
			result = 2;
			break;
		default:
			result = 0;
			break;
		}
		// Lock mode
		switch (lockType & 0xf) {
		case 1:
		case 6:
			result |= 0x800;
			exclLock = true;
			break;
		case 3:
		case 4:
		case 5:
			result |= 0x400;
			break;
		default:
			result |= 0x400;
			break;
		}
		// Multiple lock
		if ((lockType & 0x100) != 0 && (result & 0x800) == 0) {
			lockMulti = true;
			result |= 0x400;
		}
		// File lock
		if ((lockType & 0x800) != 0) {
			result |= 4;
		}
		return result;
	}
	

	/**
	 * Creates a new file.
	 */
	public int build(
			String path, 
			String comment, 
			int blockingFactor, 
			int preAllocate, 
			int extensionFactor, 
			int compressionFactor, 
			int encryptionFlag,
			int maxRecordSize, 
			int minRecordSize, 
			KeyDescription[] keys, 
			byte[] collating,
			boolean assignExt) {
		
		// A zero maximum record size is rejected with runtime error 3 before anything touches the
		// disk.
		if (maxRecordSize == 0) throw new VelteraRuntimeException(
				3, new IllegalArgumentException("OPEN").toString());
		
		if (assignExt) path = BaseFile.expandFileName(path);
		KeyDesc64 kdi = new KeyDesc64();
		// Only the first key goes to the build call; the rest are added afterwards. At most 16
		// segments are copied, while k_nparts keeps the full segment count.
		if (keys != null && keys.length > 0 && keys[0] != null) {
			kdi.k_flags = keys[0].isDup() ? (short)1 : 0;
			kdi.k_nparts = (short) keys[0].getNumSegments();
			for (int i = 0; i < kdi.k_nparts && i < 16; i++) {
				kdi.k_part[i] = new KeyPart();
				kdi.k_part[i].kp_leng = (short) keys[0].segment[i].size;
				kdi.k_part[i].kp_start = (short) keys[0].segment[i].offset;
				kdi.k_part[i].kp_type = 0;
			}
		} else {
			kdi.k_flags = 0;
			kdi.k_nparts = 0;
		}
		Isam file = null;
		String encrKey = null;
		// Any existing file is opened and erased so that build starts empty; a failure here is
		// tolerated for 105, for 130 and for 133 when a handle was obtained, and any other error
		// ends build with 0.
		try {
			if (encryptionFlag != 0) {
				encrKey = getEncryptionKey();
				file = Isam.open(path, 2050, encrKey);
			} else {
				file = Isam.open(path, 2050);
			}
			Isam.erase(path);
			file.close();
		} catch (IsamException ex) {
			// With 133 the handle is closed by the case below, so it is skipped here.
			if (file != null && ex.getIserrno() != 133) {
				try {
					file.close();
				} catch (IsamException e) { }
			}
			switch (ex.getIserrno()) {
			case 105:
				try {
					Isam.erase(path);
				} catch (IsamException e) { }
				break;
			case 130:
				// With 130 the file is erased only when no handle was obtained; with a handle,
				// build goes on without erasing.
				if (file == null) {
					try {
						Isam.erase(path);
					} catch (IsamException e) { }
				}
				break;
			case 133:					// file locked: close it and delete it
				if (file != null) {
					try {
						file.close();
						Isam.erase(path);
					} catch (IsamException e) {
						return mapError(e);
					}
				} else
					return mapError(ex);
				break;
			default:
				return mapError(ex);
			}
		}
		int result;
		try {
			// With .jisam.version set to 1, buildNodeSize is used and gets neither the collating
			// sequence nor the encryption key; otherwise build gets the collating sequence and,
			// when encryptionFlag is set, the key fetched above.
			if (Config.getProperty(".jisam.version", 2) == 1) {
				file = Isam.buildNodeSize(path, maxRecordSize, kdi, 
						2049,
						(short) 0, (short) 0, 1);
			} else {
				if (encryptionFlag != 0)
					file = Isam.build(path, maxRecordSize, kdi, 
							2049,
							collating, encrKey);
				else 
					file = Isam.build(path, maxRecordSize, kdi, 
							2049,
							collating);
			}
			// Keys from index 1 on are added one at a time by refilling the same kdi; null entries
			// are skipped.
			if (keys != null && keys.length > 1) {
				for (int j = 1; j < keys.length; j++) {
					if (keys[j] != null) {
						kdi.k_flags = keys[j].isDup() ? (short)1 : 0;
						kdi.k_nparts = (short) keys[j].getNumSegments();
						for (int i = 0; i < kdi.k_nparts && i < 16; i++) {
							kdi.k_part[i] = new KeyPart();
							kdi.k_part[i].kp_leng = (short) keys[j].segment[i].size;
							kdi.k_part[i].kp_start = (short) keys[j].segment[i].offset;
							kdi.k_part[i].kp_type = 0;
						}
						file.addindex(kdi);
					}
				}
			}
			// Build leaves no handle open, so open must be called before any record operation.
			file.close();
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
			if (file != null) {
				try {
					file.close();
				} catch (IsamException e) { }
			}
		}
		return result;
	}
	
	/**
	 * Opens an existing file and defines the current record.
	 */
	public synchronized int open(
			String path, 
			int openType, 
			int lockType, 
			KeyDescription[] k,
			int maxRec, 
			int minRec, 
			int nKeys, 
			int accessMode,
			boolean optional, 
			boolean assignExt) {

		// Bit 0x1000 of lockType requests encryption and is read only here; mapOpen ignores it
		// because it uses only the low four bits and bits 0x100 and 0x800.
		boolean encrypted = (lockType & 0x1000) != 0;
		if (assignExt) path = BaseFile.expandFileName(path);
		switch (openType) {
		case CobolFile.INPUT:
		case CobolFile.IO:
			break;
		case CobolFile.OUTPUT:
		case CobolFile.EXTEND:
			// OUTPUT and EXTEND force lock type 1, which mapOpen turns into an exclusive open.
			lockType = 1;
			break;
		default:
			throw new VelteraRuntimeException(3, 
				new IllegalArgumentException("OPEN").toString());
		}
		// The key array, record sizes, key count, access mode and optional flag passed in are not
		// used; keys and sizes are read from the index later.
		int result;
		try {
			// The third argument is true unless .jisam.autolock_allowed is set.
			if (encrypted)
				theFile = Isam.open(path, mapOpen(openType, lockType), 
						!Config.getProperty(".jisam.autolock_allowed", false), 
						getEncryptionKey());
			else
				theFile = Isam.open(path, mapOpen(openType, lockType), 
						!Config.getProperty(".jisam.autolock_allowed", false));
			// theFile, openMode and path change only when the library open succeeds, so a failed
			// open leaves them as they were.
			result = 1;
			openMode = openType;
			this.path = path;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}

	/**
	 * Sets the current record.
	 */
	public synchronized void setCurrentRecord(long nRec) {
		// The record number is cast to int, so values above Integer.MAX_VALUE wrap.
		theFile.setRecNum((int)nRec);
	}

	/**
	 * Gets the current record number
	 */
	public synchronized long getCurrentRecord() {
		return theFile.getRecNum();
	}

	/**
	 * Get the file name associated with the file
	 */
	public String getDescription() {
		return path;
	}

	/**
	 * Closes a file.
	 */
	public synchronized int close() {
		int result;
		// Closing an object with no handle still returns 1, so a repeated close does no harm.
		if (theFile != null) {
			try {
				theFile.close();
				result = 1;
				theFile = null;
				keys = null;
				openMode = 0;
				path = "";
			} catch (IsamException ex) {
				result = mapError(ex);
			}
		} else result = 1;
		return result;
	}

	/**
	 * Determines if a file is currently opened.
	 */
	public boolean isOpen() {
		return openMode != 0;
	}

	
	/**
	 * Creates a new record.
	 */
	public synchronized long write(byte[] record, int offs, int size, boolean lock) {
		// The size and lock arguments are not passed on to the library.
		errno = 0;
		int result;
		try {
			theFile.write(record, offs);
			// Without an exclusive or multiple lock, the lock taken by the write is dropped at
			// once.
			if (!exclLock && !lockMulti) 
				theFile.release();
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}

	/**
	 * Rewrites a record and defines the current record.
	 */
	public synchronized long rewrite(byte[] record, int offs, int size, boolean lock) {
		errno = 0;
		int result;
		try {
			theFile.rewrite(record, offs);
			if (!exclLock && !lockMulti)
				theFile.release();
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}
	
	/**
	 * Deletes a record.
	 */
	public synchronized long delete(byte[] record, int offs) {
		int result;
		try {
			theFile.delete(record, offs);
			if (!exclLock && !lockMulti)
				theFile.release();
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}
	
	/**
	 * Builds the read mode from the caller's base, 2 from next and the keyed read or 3 from
	 * previous. Example: lock 1, not exclusive, waiting off gives 2 | 0x100 = 0x102; lock 3 adds
	 * 0x1000 to wait; lock 0 with readLockTest gives 2 | 0x2000 | 0x100.
	 */
	private synchronized int setLock(int mode, int lock) 
			throws IsamException {
		int result = mode;		// ISAM READ MODE
		// record lock
		if (lock > 0 && !exclLock) {
			// An exclusive open already holds the file, so no record lock bit is added.
			result |= 0x100;
			if (!lockMulti) 
				theFile.release();
		}
		// wait for a locked record
		if (lock > 0 && (readLockWait || lock == 3)) {
		    result |= 0x1000;
		}
		// lock test on reads without lock
        if (lock == 0 && readLockTest) {
            result |= 0x2000;
            result |= 0x100;
        }
		return result;
	}

	/**
	 * Reads the next record in the current index.
	 */
	public synchronized long next(byte[] record, int offs, int lock) {
		errno = 0;
		int result;
		try {
			// Releasing first means that in single-lock mode only the record about to be read
			// stays locked.
			if (!exclLock && !lockMulti) 
				theFile.release();
			theFile.read(record, offs, setLock(2, lock));
			// Success returns the fixed record length rather than 1.
			result = getMaxRecordSize();
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}

	/**
	 * Reads the previous record in the current index.
	 */
	public synchronized long previous(byte[] record, int offs, int lock) {
		errno = 0;
		int result;
		try {
			if (!exclLock && !lockMulti) 
				theFile.release();
			theFile.read(record, offs, setLock(3, lock));
			result = getMaxRecordSize();
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}
	
	/**
	 * Selects the first record whose key value is equal to that in the record area.
	 */
	private synchronized int read(byte[] record, int offs, KeyDesc64 key,
								  int lock) {
		errno = 0;
		int result;
		try {
	        // position on the key first, then read the record
	        theFile.start(key, 0, record, offs, 5);
			if (!exclLock && !lockMulti) 
				theFile.release();
			// After an equal-key start, the read uses base mode 2 with the lock bits from setLock.
			theFile.read(record, offs, setLock(2, lock));
			result = getMaxRecordSize();
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}

	/**
	 * Selects the first record whose key value is equal to that in the record area.
	 */
	public long read(byte[] record, int offs, int keyNum, int lock) {
		// An out-of-range number returns 0 without touching the file; getKey has already recorded
		// error 102.
		KeyDesc64 k = findKey(keyNum);
		return k == null ? 0 : read(record, offs, k, lock);
	}

	/**
	 * Selects the first record whose key value is equal to that in the record area.
	 */
	public long read(byte[] record, int offs, KeyDescription key, int lock) {
		// An unmatched description yields a null KeyDesc64, which is passed to the private read as
		// is.
		return read(record, offs, findKey(key), lock);
	}

	/**
	 * Positions the file on the given key.
	 */
	private synchronized int start(byte[] record, int offs, KeyDesc64 k,
							   int kSize, int mode) {
		int result;
		try {
			// CobolFile start modes map to library codes FIRST 0, LAST 1, EQ 5, GT 6, GE 7, LT 8
			// and LE 9; any other mode throws runtime error 3, which the IsamException catch does
			// not intercept.
			switch (mode) {
			case CobolFile.FIRST:
				theFile.start(k, kSize, record, offs, 0);
				break;
			case CobolFile.LAST:
				theFile.start(k, kSize, record, offs, 1);
				break;
			case CobolFile.EQ:
				theFile.start(k, kSize, record, offs, 5);
				break;
			case CobolFile.GT:
				theFile.start(k, kSize, record, offs, 6);
				break;
			case CobolFile.GE:
				theFile.start(k, kSize, record, offs, 7);
				break;
			case CobolFile.LT:
				theFile.start(k, kSize, record, offs, 8);
				break;
			case CobolFile.LE:
				theFile.start(k, kSize, record, offs, 9);
				break;
			default:
				throw new VelteraRuntimeException(
					3, new IllegalArgumentException("START").toString());
			}
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}

	/**
	 * Positions the file on the given key.
	 */
	public long start(byte[] record, int offs, int kNum, int kSize, int mode) {
		KeyDesc64 k = findKey(kNum);
		return k == null ? 0 : start(record, offs, k, kSize, mode);
	}

	/**
	 * Positions the file on the given key.
	 */
	public long start(byte[] record, int offs, KeyDescription k, int kSize, int mode) {
		return start(record, offs, findKey(k), kSize, mode);
	}

	/**
	 * Releases the locks
	 */
	public synchronized int unlock() {
		int result;
		try {
			// Drops every record lock held through this handle, including those kept by exclusive
			// or multiple locking.
			theFile.release();
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}
	
	/**
	 * Recovers the file.
	 */
	public synchronized int recover() {
		int result;
		try {
			// Rebuilds the open file; it needs a successful open first.
			theFile.rebuild();
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}

	/**
	 * Does nothing in JISAM
	 */
	public void sync(int allFiles) {
	}
	
	/**
	 * Delete the file
	 */
	public int remove(String name) {
		int result;
		try {
			Isam.erase(name);
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}
	/**
	 * Rename the file
	 */
	public int rename(String src, String dst) {
		int result;
		try {
			Isam.rename(src, dst);
			result = 1;
		} catch (IsamException ex) {
			result = mapError(ex);
		}
		return result;
	}

	/**
	 * Transactional file support: begin transaction 
	 */
	public int begin() {
		// No transaction support: begin, commit and rollback do nothing and always return 1.
		return 1;
	}

	/**
	 * Transactional file support: commit transaction
	 */
	public int commit(int ctx) {
	    return 1;
	}

	/**
	 * Transactional file support: rollback transaction
	 */
	public int rollback() {
		return 1;
	}

	/**
	 * Index version
	 */
	public String getVersion() {
		return Isam.version();
	}

    public boolean isKeySelectedByNum() {
        return false;
    }
    
	/**
	 * Closes a still-open handle when the object is garbage collected; close accepts a null
	 * handle, so an already closed file is fine.
	 */
	public void finalize() {
		close();
	}
}
