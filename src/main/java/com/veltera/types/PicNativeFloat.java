package com.veltera.types;

import com.veltera.rts.Factory;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Numeric item held as an IEEE-754 float in the native byte order. It has no fixed digit count.
 */
public class PicNativeFloat extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param len the length in bytes of the value.
	 */
	public PicNativeFloat(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, len, -1, 0, true, dimSize, dim, name, pComma);
	}

	public PicNativeFloat(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, len, -1, 0, true, dimSize, dim, name, pComma);
	}

	/** The bits of the value of v in native byte order. */
	static long getBits(CobolVar v) {
		byte[] m = v.getMemory();
		int o = v.getOffset(), n = v.getLen();
		long r = 0;
		for (int i = 0; i < n; i++) {
			// Builds the value most significant byte first. Under LITTLE_ENDIAN the bytes are
			// taken from the end, so with n = 4 the first byte read is at o + 3.
			r = r << 8 | m[Factory.LITTLE_ENDIAN ? o + n - 1 - i : o + i] & 0xFF;
		}
		return r;
	}

	static void putBits(CobolVar v, long r) {
		byte[] m = v.getMemory();
		int o = v.getOffset(), n = v.getLen();
		// Writes the lowest byte of r to the last position in byte order and shifts it away. Only
		// the low n bytes of r are stored.
		for (int i = n - 1; i >= 0; i--, r >>>= 8) {
			m[Factory.LITTLE_ENDIAN ? o + n - 1 - i : o + i] = (byte) r;
		}
	}

	private double get() {
		// The cast keeps the low 32 bits, which hold the whole float when the length is 4.
		return Float.intBitsToFloat((int) getBits(this));
	}

	private void put(double d) {
		// Narrowing to float may round the value or turn a large one into an infinity.
		putBits(this, Float.floatToIntBits((float) d));
	}

	/** The value of the text of a float or double; zero for NaN and infinities. */
	static CobolNum num(double d, String text) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			// NaN and the infinities have no decimal value, so they read as zero.
			return CobolNum.noo(0, 0);
		}
		BigDecimal bd = new BigDecimal(text).stripTrailingZeros();
		// stripTrailingZeros can leave a negative scale, as "1.0E10" does with -10. setScale(0)
		// turns that into 10000000000 with scale 0.
		return CobolNum.noo(bd.scale() < 0 ? bd.setScale(0) : bd);
	}

	public CobolNum num() {
		float f = (float) get();
		// Float.toString is used rather than Double.toString, so 0.1f reads as 0.1 and not as the
		// longer value it has when widened to a double.
		return num(f, Float.toString(f));
	}

	BigInteger decode() {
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
