package com.veltera.types;

/**
 * Numeric item held in a Java short in little-endian byte order.
 */
public class PicShortLE extends PicShort {

	private static final long serialVersionUID = 123L;

	public PicShortLE(byte[] mem, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, digits, dimSize, dim, name, pComma);
	}

	public PicShortLE(CobolVar par, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, digits, dimSize, dim, name, pComma);
	}

	/**
	 * This is the only difference from PicShort: the same 2 bytes are taken in little-endian
	 * order.
	 */
	boolean bigEndian() {
		return false;
	}
}
