package com.veltera.io;

import IT.picosoft.isam.IsamException;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import com.veltera.rts.Factory;
import com.veltera.rts.KeyDescription;
import com.veltera.types.CobolVar;

/**
 * A file whose records are read from and written to the string item vs; ls for line sequential.
 * Input reads the item's value up to its trailing spaces, as lines (ls) or records of the record
 * size; every write puts all records written so far into the item.
 */
public class StringFile extends CobolFile {

	private final CobolVar vs;
	private final boolean ls;

	public StringFile(String lname, int maxLen, CobolVar memBuf, int minLen, boolean optional,
			CobolVar vs, boolean ls) {
		super(lname, maxLen, memBuf, minLen, optional);
		this.vs = vs;
		this.ls = ls;
		df = new Strings();
	}

	/**
	 * A string file has no OPEN I-O.
	 */
	public boolean open(int mode) {
		return mode == IO ? fail("37") : super.open(mode);
	}

	/**
	 * The driver: the item's bytes in memory.
	 */
	class Strings extends DynamicSequential {

		private byte[] data;
		private ByteArrayOutputStream out;

		public int build(String path, String comment, int blockingFactor, int preAllocate,
				int extensionFactor, int compressionFactor, int encryptionFlag, int maxRecordSize,
				int minRecordSize, KeyDescription[] keys, byte[] collating, boolean assignExt) {
			// Nothing to create: the item is the file.
			return 1;
		}

		public int open(String path, int openType, int lockType, KeyDescription[] k, int maxRec,
				int minRec, int nKeys, int accessMode, boolean optional, boolean assignExt) {
			errno = 0;
			maxRecordSize = maxRec;
			minRecordSize = minRec;
			byte[] b = vs.getBytes();
			// Reads no further than the item's length.
			int end = Math.min(vs.getLength(), b.length);
			while (end > 0 && b[end - 1] == Factory.SPACE) end--;
			data = Arrays.copyOf(b, end);
			currPos = 0;
			out = new ByteArrayOutputStream();
			// EXTEND keeps the item's old value before the new records.
			if (openType == EXTEND) out.write(data, 0, end);
			// OUTPUT empties the item at once, before any write.
			if (openType == OUTPUT) vs.set(data = new byte[0]);
			this.path = path;
			openMode = openType;
			return 1;
		}

		public int close() {
			// Nothing to release: every write already put its records into the item.
			openMode = 0;
			return 1;
		}

		public synchronized long next(byte[] record, int offs, int lock) {
			errno = 0;
			if (currPos >= data.length) return mapError(new IsamException(110));
			int p = (int) currPos, n;
			if (ls) {
				int e = p;
				while (e < data.length && data[e] != '\n') e++;
				// Skips the line feed; a last line without one ends at the end of the data.
				currPos = e + 1;
				if (e > p && data[e - 1] == '\r') e--;
				n = Math.min(e - p, maxRecordSize);
			} else {
				n = Math.min(data.length - p, maxRecordSize);
				// Moves on a whole record even when the last one is short; the short record is
				// padded with spaces.
				currPos = p + maxRecordSize;
			}
			System.arraycopy(data, p, record, offs, n);
			Arrays.fill(record, offs + n, offs + maxRecordSize, Factory.SPACE);
			return maxRecordSize;
		}

		public long write(byte[] record, int offs, int size, boolean lock) {
			errno = 0;
			int end = offs + size;
			if (ls) {
				while (end > offs && record[end - 1] == Factory.SPACE) end--;
			}
			out.write(record, offs, end - offs);
			if (ls) out.write('\n');
			// The whole buffer each time, so the item holds all records written so far.
			vs.set(out.toByteArray());
			return 1;
		}

		public long rewrite(byte[] record, int offs, int size, boolean lock) {
			errno = -3;
			return 0;
		}
	}
}
