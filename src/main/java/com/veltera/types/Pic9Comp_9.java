package com.veltera.types;

import java.math.BigInteger;

/**
 * Numeric item of ordered packed decimal: a signed packed form whose bytes sort in numeric order.
 * The first nibble is the sign, F for positive and 0 for negative; a negative value keeps its
 * digits as nines' complements.
 */
public class Pic9Comp_9 extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 */
	public Pic9Comp_9(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		// Length (il + dl) / 2 + 1 bytes gives one sign nibble plus at least il + dl digit
		// nibbles: il 5 and dl 2 give 4 bytes, 1 sign and 7 digit nibbles.
		super(mem, offs, (il + dl) / 2 + 1, il, dl, s, dimSize, dim, name, pComma);
	}

	public Pic9Comp_9(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		super(par, offs, (il + dl) / 2 + 1, il, dl, s, dimSize, dim, name, pComma);
	}

	BigInteger decode() {
		byte[] m = getMemory();
		int o = getOffset();
		// An unsigned item reads as positive whatever its sign nibble holds.
		boolean neg = signed && (m[o] & 0xF0) == 0;
		// Digits start after the sign nibble, so 2 * len - 1 nibbles are read.
		BigInteger r = Pic9Comp_3.nibbles(m, o, 1, 2 * getLen() - 1, neg);
		return neg ? r.negate() : r;
	}

	void encode(BigInteger u) {
		byte[] m = getMemory();
		int o = getOffset();
		boolean neg = u.signum() < 0;
		Pic9Comp_3.putNibbles(m, o, 1, 2 * getLen() - 1, u, neg);
		// The sign goes in last, over the high nibble of the first byte, keeping that byte's low
		// digit nibble.
		m[o] = (byte) ((m[o] & 0x0F) | (neg ? 0 : 0xF0));
	}

	public boolean isNumeric() {
		byte[] m = getMemory();
		int o = getOffset(), sign = m[o] & 0xF0;
		// F is always a valid sign; 0 is valid only when the item is signed.
		return Pic9Comp_3.digitNibbles(m, o, 1, 2 * getLen() - 1) && (sign == 0xF0 || signed && sign == 0);
	}
}
