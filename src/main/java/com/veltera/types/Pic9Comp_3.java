package com.veltera.types;

import java.math.BigInteger;

/**
 * Numeric item of USAGE COMP-3, packed decimal: two digits per byte and a sign nibble; mode
 * chooses the sign nibbles. Every mode writes C (positive), D (negative) or F (unsigned) and
 * reads B or D as negative.
 */
public class Pic9Comp_3 extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 * @param mode the code choosing the sign convention.
	 */
	public Pic9Comp_3(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			int mode, boolean pComma) {
		// 2n-1 digit nibbles plus a sign nibble: 5 digits take 3 bytes, and 4 digits also take 3,
		// with a leading zero nibble.
		super(mem, offs, (il + dl) / 2 + 1, il, dl, s, dimSize, dim, name, pComma);
	}

	public Pic9Comp_3(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			int mode, boolean pComma) {
		super(par, offs, (il + dl) / 2 + 1, il, dl, s, dimSize, dim, name, pComma);
	}

	/** Reads count digit nibbles from nibble index from (0 is the high half of m[o]). */
	static BigInteger nibbles(byte[] m, int o, int from, int count, boolean nines) {
		long v = 0;
		// Above 18 digits a long could overflow, so those digits are collected as text.
		StringBuilder sb = count > 18 ? new StringBuilder(count) : null;
		for (int i = from; i < from + count; i++) {
			// An even index is the high nibble and an odd index the low nibble.
			int d = (i & 1) == 0 ? (m[o + i / 2] >> 4) & 0x0F : m[o + i / 2] & 0x0F;
			// Non-digit nibbles read as 9; with nines set, each digit reads as 9 minus it.
			d = nines ? 9 - Math.min(d, 9) : Math.min(d, 9);
			if (sb != null) {
				sb.append((char) ('0' + d));
			} else {
				v = v * 10 + d;
			}
		}
		return sb != null ? new BigInteger(sb.toString()) : BigInteger.valueOf(v);
	}

	/** Writes the digits of |u| right-aligned in count nibbles from nibble index from. */
	static void putNibbles(byte[] m, int o, int from, int count, BigInteger u, boolean nines) {
		String s = u.abs().toString();
		// When |u| has more than count digits, pad is negative and only the last count digits are
		// written.
		int pad = count - s.length();
		for (int i = 0; i < count; i++) {
			int d = i < pad ? 0 : s.charAt(i - pad) - '0', k = from + i;
			if (nines) {
				d = 9 - d;
			}
			// Only the target half of each byte changes, so the sign nibble in the last byte
			// survives until it is written.
			m[o + k / 2] = (byte) ((k & 1) == 0 ? (m[o + k / 2] & 0x0F) | d << 4 : (m[o + k / 2] & 0xF0) | d);
		}
	}

	/** If count nibbles from nibble index from are all digits. */
	static boolean digitNibbles(byte[] m, int o, int from, int count) {
		for (int i = from; i < from + count; i++) {
			if (((i & 1) == 0 ? (m[o + i / 2] >> 4) & 0x0F : m[o + i / 2] & 0x0F) > 9) {
				return false;
			}
		}
		return true;
	}

	BigInteger decode() {
		byte[] m = getMemory();
		int o = getOffset(), n = getLen(), sign = m[o + n - 1] & 0x0F;
		BigInteger r = nibbles(m, o, 0, 2 * n - 1, false);
		// B and D count as negative only for a signed item.
		return signed && (sign == 0x0D || sign == 0x0B) ? r.negate() : r;
	}

	void encode(BigInteger u) {
		byte[] m = getMemory();
		int o = getOffset(), n = getLen();
		putNibbles(m, o, 0, 2 * n - 1, u, false);
		// Zero is written with C; any negative value gets D.
		m[o + n - 1] = (byte) ((m[o + n - 1] & 0xF0) | (!signed ? 0x0F : u.signum() < 0 ? 0x0D : 0x0C));
	}

	public boolean isNumeric() {
		byte[] m = getMemory();
		int o = getOffset(), n = getLen(), sign = m[o + n - 1] & 0x0F;
		// A signed item accepts any sign nibble from A to F; an unsigned one needs F.
		return digitNibbles(m, o, 0, 2 * n - 1) && (signed ? sign >= 0x0A : sign == 0x0F);
	}
}
