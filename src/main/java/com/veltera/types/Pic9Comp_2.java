package com.veltera.types;

import java.math.BigInteger;

/**
 * Numeric item of decimal storage: one digit value 0-9 per byte; mode chooses the sign
 * convention: a negative value sets 0x40 in the last byte (mode 0) or in the first byte (other
 * modes).
 */
public class Pic9Comp_2 extends NumericVar {

	private static final long serialVersionUID = 123L;

	private int mode;

	/**
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 * @param mode the code choosing the sign convention.
	 */
	public Pic9Comp_2(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			int mode, boolean pComma) {
		// One byte per digit, il + dl bytes in all; the sign rides on a digit byte, with no byte
		// of its own.
		super(mem, offs, il + dl, il, dl, s, dimSize, dim, name, pComma);
		this.mode = mode;
	}

	public Pic9Comp_2(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			int mode, boolean pComma) {
		super(par, offs, il + dl, il, dl, s, dimSize, dim, name, pComma);
		this.mode = mode;
	}

	private int signPos() {
		return mode == 0 ? getOffset() + getLen() - 1 : getOffset();
	}

	BigInteger decode() {
		byte[] m = getMemory();
		int o = getOffset(), n = getLen();
		StringBuilder sb = new StringBuilder(n + 1);
		for (int i = 0; i < n; i++) {
			// Only the low nibble is read, capped at 9, so the 0x40 flag never alters a digit and
			// 0x4C reads as 9.
			sb.append((char) ('0' + Math.min(m[o + i] & 0x0F, 9)));
		}
		// A zero-length item reads as 0.
		BigInteger r = n == 0 ? BigInteger.ZERO : new BigInteger(sb.toString());
		return signed && (m[signPos()] & 0x40) != 0 ? r.negate() : r;
	}

	void encode(BigInteger u) {
		byte[] m = getMemory();
		int o = getOffset(), n = getLen();
		String s = u.abs().toString();
		for (int i = 0; i < n; i++) {
			// Digits are right-aligned over leading zero bytes; rewriting every byte also clears
			// an old sign flag. -12 in 4 bytes under mode 0 is 00 00 01 42.
			m[o + i] = (byte) (i < n - s.length() ? 0 : s.charAt(i - n + s.length()) - '0');
		}
		if (signed && n > 0 && u.signum() < 0) {
			m[signPos()] |= 0x40;
		}
	}

	public boolean isNumeric() {
		byte[] m = getMemory();
		int o = getOffset(), n = getLen(), sp = signPos();
		for (int i = o; i < o + n; i++) {
			// The flag is masked only on the sign byte of a signed item; b < 0 catches bytes with
			// the high bit set.
			int b = i == sp && signed ? m[i] & ~0x40 : m[i];
			if (b < 0 || b > 9) {
				return false;
			}
		}
		return true;
	}
}
