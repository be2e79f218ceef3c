package com.veltera.types;

/**
 * Numeric item held in a Java short: 2 bytes, big-endian, always signed.
 */
public class PicShort extends PicBinary {

	private static final long serialVersionUID = 123L;

	/**
	 * @param digits the number of digits, used for text conversions.
	 */
	public PicShort(byte[] mem, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		// The length is always 2 bytes and the item is always signed. digits only bounds the text
		// form, with no decimals.
		super(mem, offs, 2, true, digits, 0, dimSize, dim, name, pComma);
		lenInBytes = true;
	}

	public PicShort(CobolVar par, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, 2, true, digits, 0, dimSize, dim, name, pComma);
		lenInBytes = true;
	}
}
