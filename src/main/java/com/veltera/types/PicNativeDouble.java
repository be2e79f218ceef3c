package com.veltera.types;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Numeric item held as an IEEE-754 double in the native byte order. It has no fixed digit count.
 */
public class PicNativeDouble extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param len the length in bytes of the value.
	 */
	public PicNativeDouble(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, len, -1, 0, true, dimSize, dim, name, pComma);
	}

	public PicNativeDouble(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, len, -1, 0, true, dimSize, dim, name, pComma);
	}

	private double get() {
		// getBits reads all getLen() bytes as one number, so an 8-byte item yields the full 64
		// bits of the double.
		return Double.longBitsToDouble(PicNativeFloat.getBits(this));
	}

	private void put(double d) {
		PicNativeFloat.putBits(this, Double.doubleToLongBits(d));
	}

	public CobolNum num() {
		double d = get();
		// Double.toString gives the fewest digits that identify the double, so 0.1 reads back as
		// 0.1 and not as its binary expansion.
		return PicNativeFloat.num(d, Double.toString(d));
	}

	BigInteger decode() {
		// toBigInteger truncates toward zero, so -2.7 decodes to -2.
		return num().bigDecimalValue().toBigInteger();
	}

	void encode(BigInteger u) {
		put(u.doubleValue());
	}

	/** Floats never raise a size error. */
	boolean store(BigDecimal v, boolean round) {
		if (!isFinal) {
			put(v.doubleValue());
		}
		// A double has no digit count to overflow, so no size error is ever reported, not even for
		// a final item.
		return false;
	}

	public boolean set(float f) {
		if (!isFinal) {
			put(f);
		}
		return false;
	}

	public boolean set(double d) {
		if (!isFinal) {
			put(d);
		}
		return false;
	}

	/** The value as text, since a float has no digit count. */
	public CobolVar moveTo(PicX dest) {
		dest.set(toString());
		return this;
	}

	public double todouble() {
		return get();
	}

	public boolean isNumeric() {
		return !Double.isNaN(get());
	}
}
