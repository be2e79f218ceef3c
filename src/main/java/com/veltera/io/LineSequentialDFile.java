package com.veltera.io;

import IT.picosoft.isam.IsamException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import com.veltera.rts.Factory;
import com.veltera.rts.KeyDescription;
import com.veltera.types.CobolVar;

/**
 * A line sequential file, 8-bit form: one record per line, its bytes as they are, trailing spaces
 * dropped on write and the record padded with spaces on read. advance and page position the next
 * write with line feeds or a form feed. n is not used.
 */
public class LineSequentialDFile extends CobolFile {

	/** Line end written. */
	protected String eol = "\n";

	public LineSequentialDFile(String lname, int maxLen, CobolVar memBuf, int minLen,
			boolean optional, int n) {
		super(lname, maxLen, memBuf, minLen, optional);
		df = new Lines();
	}

	/**
	 * Line files have no OPEN I-O.
	 */
	public boolean open(int mode) {
		// Status 37 for OPEN I-O.
		return mode == IO ? fail("37") : super.open(mode);
	}

	/**
	 * The driver: lines of text over buffered streams.
	 */
	class Lines extends DynamicSequential {

		private InputStream in;
		private OutputStream out;
		/** The last record written still waits for its line end. */
		private boolean lineOpen;

		public int open(String path, int openType, int lockType, KeyDescription[] k, int maxRec,
				int minRec, int nKeys, int accessMode, boolean optional, boolean assignExt) {
			if (assignExt) path = BaseFile.expandFileName(path);
			errno = 0;
			maxRecordSize = maxRec;
			minRecordSize = minRec;
			lineOpen = false;
			try {
				// Only OUTPUT may create the file; INPUT and EXTEND need it to exist (130).
				if (openType != OUTPUT && !new File(path).exists()) throw new IsamException(130);
				// INPUT reads; OUTPUT truncates and EXTEND appends.
				if (openType == INPUT) in = new BufferedInputStream(new FileInputStream(path));
				else out = new BufferedOutputStream(new FileOutputStream(path, openType == EXTEND));
			} catch (IOException e) {
				return mapError(io(e));
			} catch (IsamException ex) {
				return mapError(ex);
			}
			this.path = path;
			openMode = openType;
			return 1;
		}

		private IsamException io(IOException e) {
			IsamException ex = new IsamException(105, e.getMessage());
			ex.initCause(e);
			return ex;
		}

		public int close() {
			errno = 0;
			openMode = 0;
			try {
				if (in != null) in.close();
				if (out != null) {
					// A record still waiting for its line end gets it here, so the last line is
					// ended.
					if (lineOpen) out.write(eol.getBytes());
					out.close();
				}
				return 1;
			} catch (IOException e) {
				return mapError(io(e));
			} finally {
				in = null;
				out = null;
			}
		}

		public synchronized long next(byte[] record, int offs, int lock) {
			errno = 0;
			try {
				int n = 0, c;
				// a form feed (AFTER PAGE) ends a line too; at a line's start it is skipped
				while ((c = in.read()) >= 0 && c != '\n' && (c != '\f' || n == 0)) {
					// Characters beyond maxRecordSize are dropped, but the line is still consumed
					// to its end; form feeds are never stored.
					if (c != '\f' && n < maxRecordSize) record[offs + n++] = (byte) c;
				}
				// End of file with no characters gives 110; a last line without a line end is
				// still returned.
				if (c < 0 && n == 0) return mapError(new IsamException(110));
				// A CR LF line end leaves its '\r' at the record's end; it is dropped.
				if (n > 0 && record[offs + n - 1] == '\r') n--;
				// Padded with spaces; the full record size is always returned.
				Arrays.fill(record, offs + n, offs + maxRecordSize, Factory.SPACE);
				return maxRecordSize;
			} catch (IOException e) {
				return mapError(io(e));
			}
		}

		/**
		 * Writes the record as a line, placed as the pending advance or page asks: AFTER
		 * positions before the record and leaves its line open, BEFORE after it.
		 */
		public long write(byte[] record, int offs, int size, boolean lock) {
			errno = 0;
			int end = offs + size;
			while (end > offs && record[end - 1] == Factory.SPACE) end--;
			try {
				// AFTER is the default whenever advancing is set without BEFORE.
				boolean after = advSet && (advOpts & BEFORE) == 0;
				if (after) {
					// With no line open, the previous write already ended its line, so one line
					// feed fewer: AFTER 2 then writes one. 0 and -1 pass through unchanged.
					feed(lineOpen || advLines <= 0 ? advLines : advLines - 1);
				} else if (lineOpen) {
					out.write(eol.getBytes());
				}
				out.write(record, offs, end - offs);
				lineOpen = true;
				// BEFORE writes advLines line ends; no advancing writes one.
				if (!after) feed(advSet ? advLines : 1);
				return 1;
			} catch (IOException e) {
				return mapError(io(e));
			}
		}

		/**
		 * Writes that many line ends (0 goes back to the line's start), or a form feed for -1.
		 */
		private void feed(int lines) throws IOException {
			if (lines < 0) {
				out.write('\f');
				lineOpen = false;
			} else if (lines == 0) {
				if (lineOpen) out.write('\r');
			} else {
				for (int i = 0; i < lines; i++) out.write(eol.getBytes());
				lineOpen = false;
			}
		}

		public long rewrite(byte[] record, int offs, int size, boolean lock) {
			errno = -3;
			return 0;
		}
	}
}
