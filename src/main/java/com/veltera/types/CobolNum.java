package com.veltera.types;

import com.veltera.math.BigCobolDec;

import java.math.BigDecimal;

/**
 * Exact decimal number used by numeric items and intrinsic functions, with up to 48 digits.
 * Divide and pow work with a fixed working precision.
 */
public class CobolNum {

	/**
	 * Number whose value is unscaled * 10^-scale.
	 */
	public static CobolNum noo(long unscaled, int scale) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Lenient parse of numeric text.
	 */
	public static CobolNum noo(String s) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static CobolNum noo(BigDecimal bd) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Lenient parse of numeric text; err[0] is set to true when the text is not numeric.
	 */
	public static CobolNum valueOf(String s, boolean decPointComma, boolean[] err) {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolNum add(CobolNum n) {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolNum subtract(CobolNum n) {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolNum multiply(CobolNum n) {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolNum divide(CobolNum n) {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolNum pow(CobolNum n) {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolNum negate() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int signum() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isNegative() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Greatest integer not above this number (FUNCTION INTEGER).
	 */
	public CobolNum integerFunc() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Integer part, truncated toward zero.
	 */
	public CobolNum integerPart() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * this - n * trunc(this / n), the quotient keeping decs decimals.
	 */
	public CobolNum remainder(CobolNum n, int decs) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int compareTo(CobolNum n) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int intValue() {
		throw new UnsupportedOperationException("not written yet");
	}

	public long longValue() {
		throw new UnsupportedOperationException("not written yet");
	}

	public double doubleValue() {
		throw new UnsupportedOperationException("not written yet");
	}

	public BigDecimal bigDecimalValue() {
		throw new UnsupportedOperationException("not written yet");
	}

	public BigCobolDec bigCobDecValue() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Plain decimal text, such as "-3.5".
	 */
	public String toString() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Writes the digits of the unsigned unscaled value right-aligned in the first len bytes of dst
	 * as display digits, zero-filled; the last scale bytes are the decimals.
	 */
	public void toCobolByteArray(byte[] dst, int len) {
		throw new UnsupportedOperationException("not written yet");
	}
}
