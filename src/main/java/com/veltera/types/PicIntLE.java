package com.veltera.types;

/**
 * Numeric item held in a Java int in little-endian byte order.
 */
public class PicIntLE extends PicInt {

	private static final long serialVersionUID = 123L;

	public PicIntLE(byte[] mem, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, digits, dimSize, dim, name, pComma);
	}

	public PicIntLE(CobolVar par, int offs, int digits, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, digits, dimSize, dim, name, pComma);
	}

	boolean bigEndian() {
		// Same bytes and range as PicInt, stored least significant first.
		return false;
	}
}
