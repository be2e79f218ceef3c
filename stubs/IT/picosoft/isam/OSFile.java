/*
 * Stands in for IT.picosoft.isam.OSFile of the outside ISAM library that
 * com.veltera.io.DynamicVarSeq and DynamicSequential use and that no registry serves.
 * Own code, written from those callers.
 */
package IT.picosoft.isam;

/**
 * A plain operating-system file read and written at a position. Errors are IsamExceptions; reading
 * a length (readChar, readInt) at end of file gives error 110.
 */
public class OSFile {

	/**
	 * Moves the position to pos.
	 */
	public void seek(long pos) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Writes 4 bytes, big-endian.
	 */
	public void writeInt(int v) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Writes 2 bytes, big-endian.
	 */
	public void writeChar(int v) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	public void write(byte[] b, int off, int len) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Reads 4 bytes, big-endian.
	 */
	public int readInt() throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Reads 2 bytes, big-endian, unsigned.
	 */
	public int readChar() throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Reads up to len bytes; 0 or less at end of file.
	 */
	public int read(byte[] b, int off, int len) throws IsamException {
		throw new UnsupportedOperationException("not written yet");
	}
}
