package com.veltera.io;

import IT.picosoft.isam.IsamException;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.KeyDescription;
import com.veltera.types.CobolVar;

/**
 * A relative file: the record number is the key. Record n is stored in slot n, its bytes and a
 * line feed; a slot never written or deleted ends in 0. The RELATIVE KEY item given to setKey
 * names the record for random access and receives the number of each record read or written.
 */
public class RelativeDFile extends CobolFile {

	private ICobolVar key;

	public RelativeDFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional,
			int access) {
		super(lname, maxLen, memBuf, minLen, optional);
		this.access = access;
		df = new Slots();
	}

	public void setKey(ICobolVar key) {
		this.key = key;
	}

	private void keyIn() {
		// The key's value becomes the driver's record number before a keyed call.
		if (key != null) df.setCurrentRecord(key.tolong());
	}

	private boolean keyOut(boolean r) {
		// The key is set only on success; a failed call leaves it as it was.
		if (r && key != null) key.set(df.getCurrentRecord());
		return r;
	}

	public boolean read() {
		// Sequential READ does not use the key's value; the key only receives the number of the
		// record read.
		return keyOut(super.read());
	}

	public boolean read(int keyNum) {
		keyIn();
		return super.read(keyNum);
	}

	public boolean write(int len) {
		// Sequential WRITE appends, so the key only receives the number written.
		if (access != SEQUENTIAL) keyIn();
		return keyOut(super.write(len));
	}

	public boolean rewrite(int len) {
		if (access != SEQUENTIAL) keyIn();
		return super.rewrite(len);
	}

	public boolean delete() {
		if (access != SEQUENTIAL) keyIn();
		return super.delete();
	}

	public boolean start(int keyNum, int mode) {
		keyIn();
		return super.start(keyNum, mode);
	}

	/**
	 * The driver: fixed slots of maxRecordSize + 1 bytes.
	 */
	static class Slots extends DynamicSequential {

		/** The record number of keyed calls and of the record last read or written. */
		private long recNum;
		/** Sequential reading goes on after slot pos. */
		private long pos;

		private long slot() {
			// Each slot is the record plus one mark byte: 80-byte records make 81-byte slots,
			// record 3 at byte 162 with its mark at byte 242.
			return maxRecordSize + 1;
		}

		private boolean present(long n) throws IsamException {
			// Numbers below 1 or past the end of the file are absent without reading.
			if (n < 1 || n * slot() > fileLen) return false;
			byte[] b = new byte[1];
			theFile.seek(n * slot() - 1);
			theFile.read(b, 0, 1);
			// A line feed marks a record; 0 marks a deleted slot.
			return b[0] == '\n';
		}

		private long put(long n, byte[] record, int offs, byte mark) throws IsamException {
			theFile.seek((n - 1) * slot());
			theFile.write(record, offs, maxRecordSize);
			theFile.write(new byte[] {mark}, 0, 1);
			// The length only grows; a deleted slot stays in the file.
			fileLen = Math.max(fileLen, n * slot());
			recNum = n;
			return 1;
		}

		public int open(String path, int openType, int lockType,
				KeyDescription[] k, int maxRec, int minRec, int nKeys,
				int accessMode, boolean optional, boolean assignExt) {
			// Positions start again at each OPEN.
			pos = recNum = 0;
			return super.open(path, openType, lockType, k, maxRec, minRec, nKeys, accessMode,
					optional, assignExt);
		}

		public void setCurrentRecord(long nRec) {
			recNum = nRec;
		}

		public long getCurrentRecord() {
			return recNum;
		}

		/**
		 * Sequential access appends after the last slot; random access writes slot recNum.
		 */
		public long write(byte[] record, int offs, int size, boolean lock) {
			errno = 0;
			try {
				// Sequential access takes the slot after the last: fileLen 243 with 81-byte slots
				// gives 4.
				long n = accessMode == CobolFile.SEQUENTIAL ? fileLen / slot() + 1 : recNum;
				// A record number of 0 or below gives 111.
				if (n < 1) return mapError(new IsamException(111));
				// An existing record gives 100; WRITE never overwrites.
				if (present(n)) return mapError(new IsamException(100));
				return put(n, record, offs, (byte) '\n');
			} catch (IsamException ex) {
				return mapError(ex);
			}
		}

		private long target() throws IsamException {
			long n = accessMode == CobolFile.SEQUENTIAL ? pos : recNum;
			// Sequential REWRITE and DELETE need a record read or positioned on first.
			if (accessMode == CobolFile.SEQUENTIAL && n < 1) throw new IsamException(112);
			if (!present(n)) throw new IsamException(111);
			return n;
		}

		public long rewrite(byte[] record, int offs, int size, boolean lock) {
			errno = 0;
			try {
				return put(target(), record, offs, (byte) '\n');
			} catch (IsamException ex) {
				return mapError(ex);
			}
		}

		public long delete(byte[] record, int offs) {
			errno = 0;
			try {
				// Zeroes the record and marks it 0, so present() is false and next() skips it.
				return put(target(), new byte[maxRecordSize], 0, (byte) 0);
			} catch (IsamException ex) {
				return mapError(ex);
			}
		}

		private long get(long n, byte[] record, int offs) throws IsamException {
			theFile.seek((n - 1) * slot());
			theFile.read(record, offs, maxRecordSize);
			// Both are set, so next() goes on after a record read by key.
			recNum = pos = n;
			return maxRecordSize;
		}

		public synchronized long next(byte[] record, int offs, int lock) {
			errno = 0;
			try {
				// Absent slots are skipped.
				for (long n = pos + 1; n * slot() <= fileLen; n++) {
					if (present(n)) return get(n, record, offs);
				}
				return mapError(new IsamException(110));
			} catch (IsamException ex) {
				return mapError(ex);
			}
		}

		public long read(byte[] record, int offs, int keyNum, int lock) {
			errno = 0;
			try {
				if (!present(recNum)) return mapError(new IsamException(111));
				return get(recNum, record, offs);
			} catch (IsamException ex) {
				return mapError(ex);
			}
		}

		/**
		 * Positions so that the next read gives the record the mode finds from recNum.
		 */
		public long start(byte[] record, int offs, int kNum, int kSize, int mode) {
			errno = 0;
			long last = fileLen / slot();
			long from, to, step;
			switch (mode) {
			case CobolFile.FIRST: from = 1; to = last; step = 1; break;
			case CobolFile.LAST: from = last; to = 1; step = -1; break;
			case CobolFile.EQ: from = recNum; to = recNum; step = 1; break;
			case CobolFile.GT: from = recNum + 1; to = last; step = 1; break;
			case CobolFile.GE: from = recNum; to = last; step = 1; break;
			case CobolFile.LT: from = recNum - 1; to = 1; step = -1; break;
			case CobolFile.LE: from = recNum; to = 1; step = -1; break;
			default: return mapError(new IsamException(102));
			}
			// from is clamped to 1..last: GT with recNum 0 starts at 1, LT past the end starts at
			// last.
			from = step > 0 ? Math.max(from, 1) : Math.min(from, last);
			try {
				for (long n = from; step > 0 ? n <= to : n >= to; n += step) {
					if (present(n)) {
						// pos is one below, so the next next() returns record n.
						pos = n - 1;
						recNum = n;
						return 1;
					}
				}
				return mapError(new IsamException(111));
			} catch (IsamException ex) {
				return mapError(ex);
			}
		}
	}
}
