package com.veltera.types;

/**
 * Base of the binary numeric items: two's complement in a fixed number of bytes, big-endian
 * unless a subclass says otherwise.
 */
public abstract class PicBinary extends NumericVar {

	private static final long serialVersionUID = 123L;

	/** If the range of the item is given by its bytes instead of its digits. */
	protected boolean lenInBytes;

	/**
	 * @param pl the length in bytes required for the value.
	 * @param s if the number can have the sign or not.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 */
	protected PicBinary(byte[] mem, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, pl, il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	protected PicBinary(CobolVar par, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, pl, il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}
}
