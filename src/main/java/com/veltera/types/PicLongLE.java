package com.veltera.types;

/**
 * Numeric item held in a Java long in little-endian byte order.
 */
public class PicLongLE extends PicLong {

	private static final long serialVersionUID = 123L;

	public PicLongLE(byte[] mem, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, digits, dimSize, dim, name, pComma);
	}

	public PicLongLE(CobolVar par, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, digits, dimSize, dim, name, pComma);
	}

	boolean bigEndian() {
		// Same bytes and range as PicLong, stored least significant first.
		return false;
	}
}
