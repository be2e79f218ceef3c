package com.veltera.types;

/**
 * Numeric item held in a Java long: 8 bytes, big-endian, always signed.
 */
public class PicLong extends PicBinary {

	private static final long serialVersionUID = 123L;

	/**
	 * @param digits the number of digits, used for text conversions.
	 */
	public PicLong(byte[] mem, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		// Always 8 bytes, signed, with no decimals; digits only shapes text conversions.
		super(mem, offs, 8, true, digits, 0, dimSize, dim, name, pComma);
		// The range is that of a Java long, -2^63..2^63-1, not of the digits.
		lenInBytes = true;
	}

	public PicLong(CobolVar par, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, 8, true, digits, 0, dimSize, dim, name, pComma);
		lenInBytes = true;
	}
}
