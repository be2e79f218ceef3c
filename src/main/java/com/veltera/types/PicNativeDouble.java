package com.veltera.types;

/**
 * Numeric item held as an IEEE-754 double in the native byte order. It has no fixed digit count.
 */
public class PicNativeDouble extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param len the length in bytes of the value.
	 */
	public PicNativeDouble(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, len, -1, 0, true, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicNativeDouble(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, len, -1, 0, true, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}
}
