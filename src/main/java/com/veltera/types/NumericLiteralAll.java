package com.veltera.types;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

import com.veltera.rts.VelteraRuntimeException;

/**
 * ALL numeric literal or figurative ZERO: a repeated literal with no storage of its own, compared
 * as if padded to the other operand.
 */
public class NumericLiteralAll extends NumericVar {

	private static final long serialVersionUID = 123L;

	/** The digits repeated. */
	private final String pattern;
	private final long val;

	/**
	 * @param val the unscaled value of the literal.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 */
	public NumericLiteralAll(long val, int il, int dl, boolean pComma) {
		// There is no memory: decode answers from val and encode does nothing, so the item's own
		// bytes are never read or written.
		super((byte[]) null, 0, il + dl, il, dl, false, null, null, null, pComma);
		this.val = val;
		// The sign is dropped, and the pattern is zero-padded to il + dl digits: val 5 with il 2
		// and dl 1 gives "005".
		String s = Long.toString(Math.abs(val));
		while (s.length() < il + dl) {
			s = "0" + s;
		}
		pattern = s;
		isFinal = true;
	}

	/** The pattern repeated over n characters. */
	private String repeat(int n) {
		// The last append can overshoot n before setLength trims it: "12" over 5 builds "121212"
		// and keeps "12121".
		StringBuilder sb = new StringBuilder(n + pattern.length());
		while (sb.length() < n) {
			sb.append(pattern);
		}
		sb.setLength(n);
		return sb.toString();
	}

	private byte[] bytes(int n) {
		try {
			return repeat(n).getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new VelteraRuntimeException(e);
		}
	}

	/** The value of the pattern repeated over the digits of a numeric item. */
	private CobolNum valueFor(NumericVar v) {
		int n = v.intLen + v.decLen;
		// A negative integer length or a zero digit count falls back to the literal's own value.
		if (v.intLen < 0 || n == 0) {
			return num();
		}
		// Pattern "12" into PIC 9(3)V99 repeats to "12121", which at scale 2 is 121.21.
		return CobolNum.noo(new BigDecimal(new BigInteger(repeat(n)), v.decLen));
	}

	public CobolNum num() {
		return CobolNum.noo(val, decLen);
	}

	BigInteger decode() {
		return BigInteger.valueOf(val);
	}

	void encode(BigInteger u) {
		// a literal is never stored into
	}

	public int compareTo(NumericVar v) {
		return valueFor(v).compareTo(v.num());
	}

	public int compareTo(CobolVar v) {
		if (v instanceof NumericVar) {
			return compareTo((NumericVar) v);
		}
		// Against a non-numeric item, the encoded digits are repeated to its byte length.
		return new PicX(bytes(v.getLen())).compareTo(v);
	}

	public int compareTo(CobolVar v, int[] collSeq) {
		if (v instanceof NumericVar) {
			return compareTo((NumericVar) v);
		}
		return new PicX(bytes(v.getLen())).compareTo(v, collSeq);
	}

	public CobolVar moveTo(NumericVar dest) {
		// The repeated value is stored truncated, never rounded.
		dest.set(valueFor(dest), false, false);
		return this;
	}

	public CobolVar moveTo(PicX dest) {
		return moveTo((CobolVar) dest);
	}

	public CobolVar moveTo(CobolVar dest) {
		byte[] b = bytes(dest.getLen());
		dest.set(b, 0, b.length, true);
		return this;
	}

	public CobolVar moveTo(PicN dest) {
		dest.set(repeat(dest.length()));
		return this;
	}

	public boolean isAll() {
		return true;
	}
}
