package com.veltera.types;

/**
 * Numeric item held in a Java int: 4 bytes, big-endian, always signed.
 */
public class PicInt extends PicBinary {

	private static final long serialVersionUID = 123L;

	/**
	 * @param digits the number of digits, used for text conversions.
	 */
	public PicInt(byte[] mem, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		// Always 4 bytes, signed, with no decimals; digits only shapes text conversions.
		super(mem, offs, 4, true, digits, 0, dimSize, dim, name, pComma);
		// The range is that of a Java int, -2^31..2^31-1, not of the digits.
		lenInBytes = true;
	}

	public PicInt(CobolVar par, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, 4, true, digits, 0, dimSize, dim, name, pComma);
		lenInBytes = true;
	}
}
