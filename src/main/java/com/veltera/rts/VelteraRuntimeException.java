package com.veltera.rts;

/**
 * A runtime error: an error number and a message, or a Java exception it wraps.
 */
public class VelteraRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int errNum;

	/**
	 * The numbers in use are listed in RuntimeErrorsNumbers; LeveledRecursiveCall uses 2 when a
	 * level cannot be created.
	 */
	public VelteraRuntimeException(int errNum, String msg) {
		super(msg);
		this.errNum = errNum;
	}

	public VelteraRuntimeException(int errNum, Throwable cause) {
		// The message becomes the cause's toString, or null when cause is null.
		super(cause);
		this.errNum = errNum;
	}

	/**
	 * Wraps a Java exception; the error number is 0.
	 */
	public VelteraRuntimeException(Throwable cause) {
		this(0, cause);
	}

	public int getErrNum() {
		return errNum;
	}
}
