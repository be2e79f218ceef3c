package com.veltera.types;

import java.math.BigInteger;

/**
 * Numeric item of USAGE COMP-6, unsigned packed decimal: two digits per byte, no sign nibble.
 */
public class Pic9Comp_6 extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 */
	public Pic9Comp_6(byte[] mem, int offs, int il, int dl, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		// The digits are rounded up to whole bytes: 5 digits take 3 bytes, which is 6 nibbles with
		// one leading zero.
		super(mem, offs, (il + dl + 1) / 2, il, dl, false, dimSize, dim, name, pComma);
	}

	public Pic9Comp_6(CobolVar par, int offs, int il, int dl, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		super(par, offs, (il + dl + 1) / 2, il, dl, false, dimSize, dim, name, pComma);
	}

	BigInteger decode() {
		// Every nibble is a digit, with no sign; store has already made negative values positive,
		// since the item is unsigned.
		return Pic9Comp_3.nibbles(getMemory(), getOffset(), 0, 2 * getLen(), false);
	}

	void encode(BigInteger u) {
		Pic9Comp_3.putNibbles(getMemory(), getOffset(), 0, 2 * getLen(), u, false);
	}

	public boolean isNumeric() {
		// Every nibble must be 0-9, because there is no sign nibble to exempt.
		return Pic9Comp_3.digitNibbles(getMemory(), getOffset(), 0, 2 * getLen());
	}
}
