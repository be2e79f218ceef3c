package com.veltera.rts;

/**
 * A failed thread message operation. Numbers: 0 done, 4 message longer than the receiving
 * item, 10 thread not running, 99 no message (or timed out), -1 the sender has ended.
 */
public class ThreadException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int num;

	public ThreadException(int num) {
		// The message reads like "thread status 04".
		super("thread status " + getCode(num));
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	/**
	 * The status text of this exception, see getCode(int).
	 */
	public String getCode() {
		return getCode(num);
	}

	/**
	 * The two-character status for a number: 4 gives "04", -1 gives "-1".
	 */
	public static String getCode(int num) {
		// Only 0 to 9 get a leading zero: 10 gives "10" and -1 gives "-1", while 100 would give
		// three characters.
		return num >= 0 && num < 10 ? "0" + num : Integer.toString(num);
	}
}
