package com.veltera.types;

import com.veltera.rts.Factory;

/**
 * Base of the binary numeric items stored in the native byte order.
 */
public abstract class PicNativeBinary extends PicBinary {

	private static final long serialVersionUID = 123L;

	/**
	 * @param pl the length in bytes required for the value.
	 * @param s if the number can have the sign or not.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 */
	protected PicNativeBinary(byte[] mem, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, pl, s, il, dl, dimSize, dim, name, pComma);
	}

	protected PicNativeBinary(CobolVar par, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, pl, s, il, dl, dimSize, dim, name, pComma);
	}

	boolean bigEndian() {
		// Read on each encode and decode, so the order follows Factory.LITTLE_ENDIAN at that
		// moment.
		return !Factory.LITTLE_ENDIAN;
	}
}
