package com.veltera.types;

import com.veltera.math.BigCobolDec;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Exact decimal number used by numeric items and intrinsic functions, with up to 48 digits.
 * Divide and pow work with a fixed working precision.
 */
public class CobolNum implements Serializable {

	private static final long serialVersionUID = 123L;

	/** Working precision of divide and pow. */
	static final MathContext MC = new MathContext(48, RoundingMode.HALF_UP);
	/**
	 * Shared instances of 0 to 10. They can be shared because val never changes.
	 */
	private static final CobolNum[] SMALL = new CobolNum[11];
	static {
		for (int i = 0; i < SMALL.length; i++) {
			SMALL[i] = new CobolNum(BigDecimal.valueOf(i));
		}
	}

	private final BigDecimal val;

	private CobolNum(BigDecimal val) {
		this.val = val;
	}

	/**
	 * Number whose value is unscaled * 10^-scale.
	 */
	public static CobolNum noo(long unscaled, int scale) {
		// Only scale 0 hits the cache: noo(5, 0) is shared, while noo(50, 1) is a new 5.0.
		if (scale == 0 && unscaled >= 0 && unscaled < SMALL.length) {
			return SMALL[(int) unscaled];
		}
		return new CobolNum(BigDecimal.valueOf(unscaled, scale));
	}

	/**
	 * Lenient parse of numeric text.
	 */
	public static CobolNum noo(String s) {
		return valueOf(s, false, new boolean[1]);
	}

	public static CobolNum noo(BigDecimal bd) {
		return new CobolNum(bd);
	}

	/**
	 * Lenient parse of numeric text; err[0] is set to true when the text is not numeric.
	 * Spaces are skipped, the sign may lead or trail (or be CR/DB), the separator that is not the
	 * decimal one groups digits. Bad text gives zero.
	 */
	public static CobolNum valueOf(String s, boolean decPointComma, boolean[] err) {
		char dp = decPointComma ? ',' : '.', gs = decPointComma ? '.' : ',';
		String t = s.trim().toUpperCase();
		boolean neg = false, sign = false, point = false, digits = false;
		// A trailing CR or DB makes the number negative, so "12.50CR" gives -12.50.
		if (t.endsWith("CR") || t.endsWith("DB")) {
			neg = sign = true;
			t = t.substring(0, t.length() - 2).trim();
		}
		StringBuilder sb = new StringBuilder(t.length() + 1);
		int n = t.length();
		for (int i = 0; i < n; i++) {
			char c = t.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
				digits = true;
			} else if (c == dp && !point) {
				sb.append('.');
				point = true;
			} else if (c == '+' || c == '-') {
				// A second sign is an error, and so is a sign with digits after it once digits or
				// a point came first. So "1-2" and "--1" fail, while "1-" and "-1" pass.
				if (sign || (digits || point) && t.substring(i + 1).trim().length() > 0) {
					err[0] = true;
					return SMALL[0];
				}
				sign = true;
				neg = c == '-';
			} else if (c != ' ' && !(c == gs && digits && !point)) {
				err[0] = true;
				return SMALL[0];
			}
		}
		// Text with no digits, such as "+" or ".", gives zero without setting err.
		if (!digits) {
			return SMALL[0];
		}
		// sb holds only digits and at most one '.', so forms like "5." or ".5" are what reaches
		// BigDecimal.
		BigDecimal bd = new BigDecimal(sb.toString());
		return new CobolNum(neg ? bd.negate() : bd);
	}

	public CobolNum add(CobolNum n) {
		return new CobolNum(val.add(n.val));
	}

	public CobolNum subtract(CobolNum n) {
		return new CobolNum(val.subtract(n.val));
	}

	public CobolNum multiply(CobolNum n) {
		return new CobolNum(val.multiply(n.val));
	}

	public CobolNum divide(CobolNum n) {
		// The quotient is rounded half up to 48 significant digits, then trimmed: 10/4 gives 2.5.
		// Division by zero throws ArithmeticException.
		return new CobolNum(trim(val.divide(n.val, MC)));
	}

	/**
	 * Integer exponents are exact up to the working precision; others go through double.
	 */
	public CobolNum pow(CobolNum n) {
		BigDecimal e = n.val.stripTrailingZeros();
		// Integer exponents within plus or minus 999 use BigDecimal.pow, so 2^-1 gives 0.5. Others
		// go through double; a NaN result such as (-8)^0.5 throws NumberFormatException.
		if (e.scale() <= 0 && e.abs().compareTo(BigDecimal.valueOf(999)) <= 0) {
			return new CobolNum(trim(val.pow(e.intValue(), MC)));
		}
		return new CobolNum(trim(new BigDecimal(Math.pow(val.doubleValue(), n.val.doubleValue()), MC)));
	}

	private static BigDecimal trim(BigDecimal bd) {
		bd = bd.stripTrailingZeros();
		// stripTrailingZeros can give a negative scale (100 becomes 1E+2); setScale(0) turns it
		// back into 100.
		return bd.scale() < 0 ? bd.setScale(0) : bd;
	}

	public CobolNum negate() {
		return new CobolNum(val.negate());
	}

	public int signum() {
		return val.signum();
	}

	public boolean isNegative() {
		return val.signum() < 0;
	}

	/**
	 * Greatest integer not above this number (FUNCTION INTEGER).
	 */
	public CobolNum integerFunc() {
		// -2.5 gives -3 here but -2 in integerPart.
		return new CobolNum(val.setScale(0, RoundingMode.FLOOR));
	}

	/**
	 * Integer part, truncated toward zero.
	 */
	public CobolNum integerPart() {
		return new CobolNum(val.setScale(0, RoundingMode.DOWN));
	}

	/**
	 * this - n * trunc(this / n), the quotient keeping decs decimals.
	 */
	public CobolNum remainder(CobolNum n, int decs) {
		// With decs 0, 7 and 2 give 1, and -7 and 2 give -1, taking the sign of this; n zero
		// throws ArithmeticException.
		return new CobolNum(val.subtract(n.val.multiply(val.divide(n.val, decs, RoundingMode.DOWN))));
	}

	public int compareTo(CobolNum n) {
		// Compares by value only, so 2.0 and 2.00 are equal.
		return val.compareTo(n.val);
	}

	public int intValue() {
		// The fraction is dropped, and larger values keep only their low 32 bits.
		return val.intValue();
	}

	public long longValue() {
		return val.longValue();
	}

	public double doubleValue() {
		return val.doubleValue();
	}

	public BigDecimal bigDecimalValue() {
		return val;
	}

	public BigCobolDec bigCobDecValue() {
		return new BigCobolDec(val.toPlainString());
	}

	/**
	 * Plain decimal text, such as "-3.5".
	 */
	public String toString() {
		return val.toPlainString();
	}

	/**
	 * Writes the digits of the unsigned unscaled value right-aligned in the first len bytes of dst
	 * as display digits, zero-filled; the last scale bytes are the decimals.
	 */
	public void toCobolByteArray(byte[] dst, int len) {
		// A negative scale, possible through noo(BigDecimal), is raised to 0 so the unscaled value
		// holds every digit.
		BigDecimal bd = val.scale() < 0 ? val.setScale(0) : val;
		String s = bd.unscaledValue().abs().toString();
		int k = s.length() - 1;
		// For 12.34 with len 6 the bytes are 001234. Digits beyond len are lost from the left, and
		// the sign is never written.
		for (int i = len - 1; i >= 0; i--, k--) {
			dst[i] = k >= 0 ? (byte) (EncBytes.C_0 + s.charAt(k) - '0') : EncBytes.C_0;
		}
	}
}
