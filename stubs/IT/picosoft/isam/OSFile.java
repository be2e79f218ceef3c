/*
 * Stands in for IT.picosoft.isam.OSFile of the outside ISAM library that
 * com.veltera.io.DynamicVarSeq and DynamicSequential use and that no registry serves.
 * Own code, written from those callers.
 */
package IT.picosoft.isam;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain operating-system file read and written at a position. Errors are IsamExceptions; reading
 * a length (readChar, readInt) at end of file gives error 110, a missing file 130, a range locked
 * by another 107.
 */
public class OSFile {

	private RandomAccessFile raf;
	private boolean readOnly;
	private final List<FileLock> locks = new ArrayList<>();

	static IsamException error(int errno, Exception cause) {
		IsamException ex = new IsamException(errno, cause.getMessage());
		ex.initCause(cause);
		return ex;
	}

	private RandomAccessFile f() throws IsamException {
		if (raf == null) throw new IsamException(101);
		return raf;
	}

	/**
	 * Opens path; mode "r" reads, "rw" reads and writes and creates the file when missing.
	 */
	public void open(String path, String mode) throws IsamException {
		try {
			raf = new RandomAccessFile(path, mode);
			readOnly = mode.equals("r");
		} catch (FileNotFoundException e) {
			throw error(new java.io.File(path).exists() ? 105 : 130, e);
		}
	}

	/**
	 * Releases the locks and closes the file; does nothing when it is not open.
	 */
	public void close() throws IsamException {
		if (raf == null) return;
		try {
			unlock();
			raf.close();
		} catch (IOException e) {
			throw error(105, e);
		} finally {
			raf = null;
		}
	}

	public long length() throws IsamException {
		try {
			return f().length();
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	/**
	 * Truncates or extends the file to len bytes.
	 */
	public void setLength(long len) throws IsamException {
		try {
			f().setLength(len);
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	/**
	 * Locks len bytes at pos, shared or exclusive (shared on a file open for reading only); 107
	 * when another holds them.
	 */
	public void lock(long pos, long len, boolean shared) throws IsamException {
		try {
			FileLock l = f().getChannel().tryLock(pos, Math.max(len, 1), shared || readOnly);
			if (l == null) throw new IsamException(107);
			locks.add(l);
		} catch (OverlappingFileLockException e) {
			throw error(107, e);
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	/**
	 * Releases every lock taken through this file.
	 */
	public void unlock() throws IsamException {
		try {
			for (FileLock l : locks) {
				if (l.isValid()) l.release();
			}
		} catch (IOException e) {
			throw error(105, e);
		} finally {
			locks.clear();
		}
	}

	/**
	 * Moves the position to pos.
	 */
	public void seek(long pos) throws IsamException {
		try {
			f().seek(pos);
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	/**
	 * Writes 4 bytes, big-endian.
	 */
	public void writeInt(int v) throws IsamException {
		try {
			f().writeInt(v);
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	/**
	 * Writes 2 bytes, big-endian.
	 */
	public void writeChar(int v) throws IsamException {
		try {
			f().writeChar(v);
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	public void write(byte[] b, int off, int len) throws IsamException {
		try {
			f().write(b, off, len);
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	/**
	 * Reads 4 bytes, big-endian.
	 */
	public int readInt() throws IsamException {
		try {
			return f().readInt();
		} catch (EOFException e) {
			throw error(110, e);
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	/**
	 * Reads 2 bytes, big-endian, unsigned.
	 */
	public int readChar() throws IsamException {
		try {
			return f().readChar();
		} catch (EOFException e) {
			throw error(110, e);
		} catch (IOException e) {
			throw error(105, e);
		}
	}

	/**
	 * Reads up to len bytes; 0 or less at end of file.
	 */
	public int read(byte[] b, int off, int len) throws IsamException {
		try {
			int n = 0;
			while (n < len) {
				int r = f().read(b, off + n, len - n);
				if (r < 0) break;
				n += r;
			}
			return n == 0 && len > 0 ? -1 : n;
		} catch (IOException e) {
			throw error(105, e);
		}
	}
}
