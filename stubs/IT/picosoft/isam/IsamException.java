/*
 * Stands in for IT.picosoft.isam.IsamException of the outside ISAM library that
 * com.veltera.io.DynamicJIsam and DynamicVarSeq use and that no registry serves.
 * Own code, written from those callers.
 */
package IT.picosoft.isam;

/**
 * An ISAM error with its error number (100 duplicate, 101 not open, ..., 110 end of file, ...).
 * The underlying I/O error, if any, is the cause.
 */
public class IsamException extends Exception {

	private final int iserrno;

	public IsamException(int iserrno) {
		super("ISAM error " + iserrno);
		this.iserrno = iserrno;
	}

	public IsamException(int iserrno, String msg) {
		super(msg);
		this.iserrno = iserrno;
	}

	/**
	 * Gets the ISAM error number.
	 */
	public int getIserrno() {
		return iserrno;
	}

	/**
	 * Gets the I/O error behind this one, or null.
	 */
	public Exception getIserrio() {
		Throwable cause = getCause();
		return cause instanceof Exception ? (Exception) cause : null;
	}
}
