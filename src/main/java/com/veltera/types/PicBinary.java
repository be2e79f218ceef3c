package com.veltera.types;

import java.math.BigInteger;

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
	}

	protected PicBinary(CobolVar par, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, pl, il, dl, s, dimSize, dim, name, pComma);
	}

	boolean bigEndian() {
		return true;
	}

	BigInteger decode() {
		byte[] m = getMemory();
		int o = getOffset(), n = getLen();
		boolean be = bigEndian();
		// Up to 8 bytes fit in a long, which avoids building an array.
		if (n <= 8) {
			long v = 0;
			for (int i = 0; i < n; i++) {
				v = v << 8 | m[be ? o + i : o + n - 1 - i] & 0xFF;
			}
			if (signed && n < 8) {
				// Sign-extends a short field: n 2 with bytes FF FE shifts left 48 bits, then
				// arithmetically right 48, giving -2.
				v = v << (64 - 8 * n) >> (64 - 8 * n);
			} else if (!signed && n == 8 && v < 0) {
				// An unsigned 8-byte value with its top bit set reads negative as a long; adding
				// 2^64 restores it, so all FF gives 18446744073709551615.
				return BigInteger.valueOf(v).add(BigInteger.ONE.shiftLeft(64));
			}
			return BigInteger.valueOf(v);
		}
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = m[be ? o + i : o + n - 1 - i];
		}
		// A signed field reads as two's complement, an unsigned one as a plain magnitude.
		return signed ? new BigInteger(b) : new BigInteger(1, b);
	}

	void encode(BigInteger u) {
		byte[] m = getMemory(), b = u.toByteArray();
		int o = getOffset(), n = getLen();
		boolean be = bigEndian();
		for (int i = 0; i < n; i++) {
			// toByteArray is big-endian and minimal. Missing high bytes are sign-filled (u -1 in 4
			// bytes gives FF FF FF FF), and extra high bytes are dropped.
			int k = b.length - n + i;
			m[be ? o + i : o + n - 1 - i] = k >= 0 ? b[k] : (byte) (u.signum() < 0 ? -1 : 0);
		}
	}

	boolean fits(BigInteger u) {
		if (lenInBytes) {
			int bits = 8 * getLen();
			// A signed field keeps one bit for the sign: 2 bytes hold -32768..32767 signed and
			// 0..65535 unsigned.
			return signed ? u.bitLength() < bits : u.bitLength() <= bits;
		}
		return super.fits(u);
	}

	BigInteger cut(BigInteger u) {
		// encode keeps the low-order bytes
		return lenInBytes ? u : super.cut(u);
	}
}
