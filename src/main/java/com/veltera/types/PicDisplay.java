package com.veltera.types;

import java.math.BigInteger;

/**
 * Numeric item of USAGE DISPLAY: one digit character per byte, the sign either in a separate
 * leading or trailing byte or embedded in the first or last digit.
 */
public class PicDisplay extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * Sign characters in the runtime encoding, for a separate sign byte.
	 */
	static final byte PLUS = getEncByte("+");
	static final byte MINUS = getEncByte("-");
	/** Embedded negative sign: dialects 1 and 3 use "}JKLMNOPQR", the others "pqrstuvwxy". */
	private static final byte[] NEG_ZONE = enc("}JKLMNOPQR");
	private static final byte[] NEG_LOW = enc("pqrstuvwxy");
	/**
	 * Embedded positive sign: its digit is its index.
	 */
	private static final byte[] POS_ZONE = enc("{ABCDEFGHI");
	/** Digit of each byte when read, and if the byte carries a negative sign. */
	private static final byte[] DIGIT = new byte[256];
	private static final boolean[] NEG = new boolean[256];
	static {
		for (int b = 0; b < 256; b++) {
			// By default a byte reads as its low nibble, or as 0 when that nibble is above 9.
			DIGIT[b] = (byte) ((b & 0x0F) > 9 ? 0 : b & 0x0F);
		}
		for (int d = 0; d < 10; d++) {
			// Sign characters override the nibble rule with their own digit.
			DIGIT[POS_ZONE[d] & 0xFF] = (byte) d;
			DIGIT[NEG_ZONE[d] & 0xFF] = (byte) d;
			DIGIT[NEG_LOW[d] & 0xFF] = (byte) d;
			NEG[NEG_ZONE[d] & 0xFF] = true;
			NEG[NEG_LOW[d] & 0xFF] = true;
		}
		// Set last, so the fill byte reads as 0 even if an entry above gave it another digit.
		DIGIT[fill & 0xFF] = 0;
	}

	private static byte[] enc(String s) {
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++) {
			b[i] = getEncByte(s.substring(i, i + 1));
		}
		return b;
	}

	/** The code choosing how an embedded sign is written. */
	protected int dialect;
	protected boolean signSep;
	protected boolean signLead;

	/**
	 * @param mem the array of bytes used to memorize value.
	 * @param offs where the value is memorized in the memory.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 * @param dimSize the size when used in a table.
	 * @param dim the table dimensions.
	 * @param name the item name properly formatted.
	 * @param dialect the code choosing how an embedded sign is written.
	 * @param signSep if the sign is in a separate byte.
	 * @param signLead if the sign is leading.
	 * @param pComma the decimal point has the same effect as if the clause DECIMAL POINT IS COMMA.
	 */
	public PicDisplay(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim,
			String name, int dialect, boolean signSep, boolean signLead, boolean pComma) {
		// The stored length counts a separate sign byte only when the item is signed.
		super(mem, offs, il + dl + (s && signSep ? 1 : 0), il, dl, s, dimSize, dim, name, pComma);
		this.dialect = dialect;
		this.signSep = signSep;
		this.signLead = signLead;
	}

	public PicDisplay(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim,
			String name, int dialect, boolean signSep, boolean signLead, boolean pComma) {
		super(par, offs, il + dl + (s && signSep ? 1 : 0), il, dl, s, dimSize, dim, name, pComma);
		this.dialect = dialect;
		this.signSep = signSep;
		this.signLead = signLead;
	}

	public boolean isSignLeading() {
		return signLead;
	}

	public boolean isSignSeparated() {
		return signSep;
	}

	/** Offset of the first digit. */
	private int first() {
		// Digits shift by one only for a separate leading sign.
		return getOffset() + (signed && signSep && signLead ? 1 : 0);
	}

	/** Offset of the byte holding the sign. */
	private int signPos() {
		int n = intLen + decLen;
		// A separate trailing sign sits just after the digits; an embedded sign shares the first
		// or last digit byte.
		return signSep ? (signLead ? getOffset() : getOffset() + n) : (signLead ? first() : first() + n - 1);
	}

	BigInteger decode() {
		byte[] m = getMemory();
		int n = intLen + decLen, p = first();
		// With a separate sign, only MINUS is negative; any other byte reads as positive.
		boolean neg = signed && (signSep ? m[signPos()] == MINUS : NEG[m[signPos()] & 0xFF]);
		BigInteger r;
		// Up to 18 digits fit in a long.
		if (n <= 18) {
			long v = 0;
			for (int i = 0; i < n; i++) {
				v = v * 10 + DIGIT[m[p + i] & 0xFF];
			}
			r = BigInteger.valueOf(v);
		} else {
			char[] c = new char[n];
			for (int i = 0; i < n; i++) {
				c[i] = (char) ('0' + DIGIT[m[p + i] & 0xFF]);
			}
			r = new BigInteger(new String(c));
		}
		return neg ? r.negate() : r;
	}

	void encode(BigInteger u) {
		byte[] m = getMemory();
		int n = intLen + decLen, p = first();
		String s = u.abs().toString();
		// A negative pad keeps only the low-order digits: u 12345 with n 3 writes 345.
		int pad = n - s.length();
		for (int i = 0; i < n; i++) {
			m[p + i] = i < pad ? EncBytes.C_0 : (byte) (EncBytes.C_0 + s.charAt(i - pad) - '0');
		}
		// The sign is written after the digits because an embedded sign replaces a digit byte; a
		// positive embedded sign leaves the plain digit.
		if (signed && n > 0) {
			int sp = signPos();
			if (signSep) {
				m[sp] = u.signum() < 0 ? MINUS : PLUS;
			} else if (u.signum() < 0) {
				// The index is the digit just written at the sign byte.
				m[sp] = (dialect == 1 || dialect == 3 ? NEG_ZONE : NEG_LOW)[m[sp] - EncBytes.C_0];
			}
		}
	}

	/**
	 * Digits only, with a valid sign where the item has one.
	 */
	public boolean isNumeric() {
		byte[] m = getMemory();
		int n = intLen + decLen, p = first(), sp = signed ? signPos() : -1;
		for (int i = p; i < p + n; i++) {
			int d = m[i] - EncBytes.C_0;
			// A non-digit passes only at an embedded sign position, and only if it is a negative
			// sign character or the positive zone character of its own digit.
			if ((d < 0 || d > 9) && !(i == sp && !signSep && (NEG[m[i] & 0xFF] || m[i] == POS_ZONE[DIGIT[m[i] & 0xFF]]))) {
				return false;
			}
		}
		// A separate sign byte must be exactly PLUS or MINUS.
		return !signed || !signSep || m[sp] == PLUS || m[sp] == MINUS;
	}
}
