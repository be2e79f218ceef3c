package com.veltera.types;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Base of every numeric data item. The value logic (setters, getters, moves, comparisons,
 * rounding and size error) belongs here, once; each storage format only encodes, decodes and
 * bounds the value in its own bytes.
 */
public abstract class NumericVar extends CobolVar implements INumericVar {

	private static final long serialVersionUID = 123L;

	/** Powers of ten, built before ZERO since the literal needs them. */
	private static final BigInteger[] POW10 = new BigInteger[64];
	static {
		POW10[0] = BigInteger.ONE;
		for (int i = 1; i < POW10.length; i++) {
			POW10[i] = POW10[i - 1].multiply(BigInteger.TEN);
		}
	}

	/** The shared final literal 0, one integer digit and no decimals. */
	public static final NumericVar ZERO = literal(0L, 1, 0, false);

	/** Number of integer digits. */
	protected int intLen;
	/** Number of decimal digits. */
	protected int decLen;
	/** If the item keeps a sign. */
	protected boolean signed;

	/**
	 * @param len the length in bytes of the item.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 */
	protected NumericVar(byte[] mem, int offs, int len, int il, int dl, boolean s,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, len, dimSize, dim, name, pComma);
		intLen = il;
		decLen = dl;
		signed = s;
	}

	protected NumericVar(CobolVar par, int offs, int len, int il, int dl, boolean s,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, len, dimSize, dim, name, pComma);
		intLen = il;
		decLen = dl;
		signed = s;
	}

	static BigInteger pow10(int n) {
		return n < POW10.length ? POW10[n] : BigInteger.TEN.pow(n);
	}

	// Format hooks

	/** The unscaled value held in memory, at valScale(). */
	abstract BigInteger decode();

	/** Writes an unscaled value already cut to what the item holds. */
	abstract void encode(BigInteger u);

	/** If the unscaled value fits without losing high-order digits. */
	boolean fits(BigInteger u) {
		// PIC 9(3)V99 accepts unscaled values up to 99999.
		return u.abs().compareTo(pow10(intLen + decLen)) < 0;
	}

	/** The unscaled value with its high-order digits cut off. */
	BigInteger cut(BigInteger u) {
		// remainder keeps the sign and the low digits: 123456 over 5 digits gives 23456, and
		// -123456 gives -23456.
		return u.remainder(pow10(intLen + decLen));
	}

	/** The scale of the stored unscaled value. */
	int valScale() {
		// Formats may override this; decode and encode work at whatever scale it returns.
		return decLen;
	}

	/**
	 * Stores a value rounded half up or truncated; true on size error, when the value is stored
	 * with its high-order part cut off. A final item is left alone.
	 */
	boolean store(BigDecimal v, boolean round) {
		if (isFinal) {
			return false;
		}
		// HALF_UP rounds half away from zero: 1.235 to 2 places gives 1.24, and -1.235 gives
		// -1.24. DOWN truncates toward zero.
		BigInteger u = v.setScale(valScale(), round ? RoundingMode.HALF_UP : RoundingMode.DOWN).unscaledValue();
		// An unsigned item keeps the absolute value, so -5 into PIC 9 stores 5.
		if (!signed && u.signum() < 0) {
			u = u.negate();
		}
		// On size error the cut value is still written; only the returned flag tells the caller.
		boolean err = !fits(u);
		encode(err ? cut(u) : u);
		return err;
	}

	// Literals

	/**
	 * Final literal; val is unscaled (1234 with 2 decimals is 12.34).
	 */
	public static NumericVar literal(long val, int intDigits, int decDigits, boolean pComma) {
		// BigDecimal.valueOf(1234, 2) is 12.34.
		return literal(BigDecimal.valueOf(val, decDigits), intDigits, pComma);
	}

	private static NumericVar literal(BigDecimal bd, int intDigits, boolean pComma) {
		// A negative scale, for example 1E+2 from stripTrailingZeros, becomes scale 0, so dec is
		// never negative when sizing the array.
		if (bd.scale() < 0) {
			bd = bd.setScale(0);
		}
		int dec = bd.scale();
		// Widened to the digits the value needs: 12345 gets 5 integer digits even if 1 was asked.
		// For 0.05, precision minus scale is -1, so intDigits stays.
		intDigits = Math.max(intDigits, bd.precision() - dec);
		NumericVar r = new PicDisplay(new byte[intDigits + dec + 1], 0, intDigits, dec, true, null, null,
				"$literal", 0, true, true, pComma);
		// The value is stored before isFinal is set, because store leaves final items alone.
		r.store(bd, false);
		r.isFinal = true;
		return r;
	}

	/**
	 * Final integer literal.
	 */
	public static NumericVar literal(long val, boolean pComma) {
		return literal(BigDecimal.valueOf(val), 1, pComma);
	}

	/**
	 * Final literal from a double, with limited precision.
	 */
	public static NumericVar literal(double val, boolean pComma) {
		// NaN and the infinities have no decimal form; new BigDecimal would throw on their text.
		if (Double.isNaN(val) || Double.isInfinite(val)) {
			val = 0;
		}
		// Double.toString gives the short form, so 0.1 stays 0.1 and not its binary expansion;
		// 1.50 strips to 1.5.
		return literal(new BigDecimal(Double.toString(val)).stripTrailingZeros(), 1, pComma);
	}

	/**
	 * Final literal parsed from numeric text (spaces, sign, CR/DB, point or comma by pComma).
	 */
	public static NumericVar literal(String val, boolean pComma) {
		return literal(CobolNum.valueOf(val, pComma, new boolean[1]), pComma);
	}

	/**
	 * Final literal wrapping a computed number; digits and scale come from the number.
	 */
	public static NumericVar literal(CobolNum val, boolean pComma) {
		return literal(val.bigDecimalValue(), 1, pComma);
	}

	// Values

	/**
	 * The current value, with scale equal to the decimal digits.
	 */
	public CobolNum num() {
		return CobolNum.noo(new BigDecimal(decode(), valScale()));
	}

	/**
	 * The value as an int, truncated.
	 */
	public int integer() {
		return toint();
	}

	public boolean isSigned() {
		return signed;
	}

	public int intLength() {
		return intLen;
	}

	public int scale() {
		return decLen;
	}

	/**
	 * Stores a decimal value, rounded (half away from zero) when rounded or roundByDefault,
	 * truncated otherwise. Returns true on size error.
	 */
	public boolean set(CobolNum val, boolean rounded, boolean roundByDefault) {
		// Either flag alone is enough to round.
		return store(val.bigDecimalValue(), rounded || roundByDefault);
	}

	/**
	 * Stores the unscaled value val with the given scale, as set(CobolNum, boolean, boolean).
	 */
	public boolean set(long val, int scale, boolean rounded, boolean roundByDefault) {
		return store(BigDecimal.valueOf(val, scale), rounded || roundByDefault);
	}

	public boolean set(CobolNum val) {
		return store(val.bigDecimalValue(), false);
	}

	public boolean set(String s) {
		return store(CobolNum.valueOf(s, isDecPointComma, new boolean[1]).bigDecimalValue(), false);
	}

	/**
	 * o must not be null: null matches no branch and o.toString() then throws.
	 */
	public boolean set(Object o) {
		if (o instanceof CobolNum) {
			return set((CobolNum) o);
		} else if (o instanceof CobolVar) {
			((CobolVar) o).moveTo(this);
			return false;
		} else if (o instanceof Boolean) {
			return set(((Boolean) o).booleanValue());
		} else if (o instanceof Number) {
			return store(new BigDecimal(o.toString()), false);
		}
		return set(o.toString());
	}

	public boolean set(boolean b) {
		// true stores 1, false stores 0.
		return set(b ? 1L : 0L);
	}

	public boolean set(byte b) {
		return set((long) b);
	}

	public boolean set(char c) {
		// The character is parsed as text: '7' stores 7, not its character code.
		return set(String.valueOf(c));
	}

	public boolean set(short s) {
		return set((long) s);
	}

	public boolean set(int i) {
		return set((long) i);
	}

	public boolean set(long l) {
		return store(BigDecimal.valueOf(l), false);
	}

	public boolean set(float f) {
		return store(new BigDecimal(Float.toString(f)), false);
	}

	public boolean set(double d) {
		return store(new BigDecimal(Double.toString(d)), false);
	}

	public boolean toboolean() {
		return num().signum() != 0;
	}

	public byte tobyte() {
		// Narrowing wraps: 300 gives 44.
		return (byte) toint();
	}

	public char tochar() {
		return (char) toint();
	}

	public short toshort() {
		return (short) toint();
	}

	public int toint() {
		return num().intValue();
	}

	public long tolong() {
		return num().longValue();
	}

	public float tofloat() {
		return (float) todouble();
	}

	public double todouble() {
		return num().doubleValue();
	}

	/**
	 * Plain signed decimal text, with a comma under DECIMAL-POINT IS COMMA.
	 */
	public String toString() {
		String s = num().toString();
		// Only the decimal point is swapped; the sign is left as num() wrote it.
		return isDecPointComma ? s.replace('.', ',') : s;
	}

	/** The unsigned digits, intLen + decLen of them, as text. */
	String digits() {
		int n = intLen + decLen < 0 ? 48 : intLen + decLen;
		byte[] b = new byte[n];
		num().toCobolByteArray(b, n);
		try {
			return new String(b, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new com.veltera.rts.VelteraRuntimeException(e);
		}
	}

	void updateMemory(byte[] mem) {
		// values are never cached
	}

	/**
	 * Goes through store, so a final item keeps its value.
	 */
	public void setZero() {
		store(BigDecimal.ZERO, false);
	}

	public void setAllZero() {
		store(BigDecimal.ZERO, false);
	}

	public boolean isNumeric() {
		return true;
	}

	public boolean isPositive() {
		return num().signum() > 0;
	}

	public boolean isNegative() {
		return num().signum() < 0;
	}

	public boolean isInteger() {
		// 12.00 strips to 12, which is an integer; 12.50 strips to 12.5, which is not.
		return num().bigDecimalValue().stripTrailingZeros().scale() <= 0;
	}

	// Compare

	public int compareTo(NumericVar val) {
		// The value of an ALL literal depends on this item's digit count, so the literal compares
		// itself and the sign is flipped back.
		if (val instanceof NumericLiteralAll) {
			return -val.compareTo(this);
		}
		return num().compareTo(val.num());
	}

	public int compareTo(NumericVar val, int[] collSeq) {
		return compareTo(val);
	}

	public int compareTo(CobolNum val) {
		return num().compareTo(val);
	}

	public int compareTo(CobolVar val) {
		if (val instanceof NumericVar) {
			return compareTo((NumericVar) val);
		}
		// The non-numeric side decides, negated to keep the order this versus val.
		return -val.compareTo(this);
	}

	public int compareTo(CobolVar val, int[] collSeq) {
		if (val instanceof NumericVar) {
			return compareTo((NumericVar) val);
		}
		return -val.compareTo(this, collSeq);
	}

	int internalCompare(ICobolVar var) {
		return -((CobolVar) var).compareTo(this);
	}

	// Moves

	public CobolVar moveTo(NumericVar dest) {
		// A plain move truncates and reports no size error.
		dest.set(num(), false, false);
		return this;
	}

	public CobolVar moveTo(PicX dest) {
		dest.set(this);
		return this;
	}

	public CobolVar moveTo(PicNumEdit dest) {
		dest.set(num(), false, false);
		return this;
	}

	public CobolVar moveTo(PicN dest) {
		// A national destination receives only the unsigned digits; the sign and the point are
		// dropped.
		dest.set(digits());
		return this;
	}

	void internalSet(CobolVar val) {
		val.moveTo(this);
	}

	public void defaultInitialize() {
		store(BigDecimal.ZERO, false);
	}

	protected void initialize(int[] cats, CobolVar[] src) {
		// As PicX, with the NUMERIC category (4).
		if (cats == ALL_TO_VALUE && dynValue != null) {
			this.setValue(dynValue);
		} else if (src != null) {
			// cats and src run in parallel; only the first NUMERIC entry is moved.
			for (int i = 0; i < cats.length; i++) {
				if (cats[i] == NUMERIC) {
					src[i].moveTo(this);
					break;
				}
			}
		} else {
			defaultInitialize();
		}
	}

	// Typed views

	public NumericVar at(int idx) {
		return (NumericVar) intAt(idx);
	}

	public NumericVar at(int[] idxs) {
		return (NumericVar) intAt(idxs);
	}

	public NumericVar atNC(int idx) {
		return (NumericVar) intAtNC(idx);
	}

	public NumericVar atNC(int[] idxs) {
		return (NumericVar) intAtNC(idxs);
	}

	public NumericVar setDepending(CobolVar dependsOn) {
		return (NumericVar) intSetDepending(dependsOn);
	}

	public NumericVar byVal() {
		byValue = true;
		return this;
	}

	public NumericVar byRef() {
		byValue = false;
		return this;
	}

	public NumericVar copy() {
		return (NumericVar) intCopy();
	}

	public NumericVar offs(int newOffs) {
		return (NumericVar) intOffs(newOffs);
	}

	public NumericVar offsNC(int newOffs) {
		return (NumericVar) intOffsNC(newOffs);
	}
}
