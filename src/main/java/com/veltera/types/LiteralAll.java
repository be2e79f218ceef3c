package com.veltera.types;

import com.veltera.rts.ICobolVar;

/**
 * An ALL literal, or the figuratives QUOTE and ALL SPACE: its pattern repeated to the length of
 * the other side of a MOVE or a comparison.
 */
public class LiteralAll extends PicX {

	private static final long serialVersionUID = 123L;

	public LiteralAll(String value) {
		super(value);
	}

	public LiteralAll(byte[] value) {
		super(value);
	}

	public boolean isAll() {
		return true;
	}

	/**
	 * Cycles p over n characters, so "AB" over 5 gives "ABABA"; p must not be empty when n > 0,
	 * since i % 0 throws.
	 */
	static String repeat(String p, int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(p.charAt(i % p.length()));
		}
		return sb.toString();
	}

	/**
	 * Cycles the literal's own encoded bytes, read at its offset; with a length of 2 and n = 5,
	 * the indices read are o, o+1, o, o+1, o.
	 */
	static byte[] repeat(CobolVar lit, int n) {
		byte[] m = lit.getMemory();
		int o = lit.getOffset(), l = lit.getLen();
		byte[] r = new byte[n];
		for (int i = 0; i < n; i++) {
			r[i] = m[o + i % l];
		}
		return r;
	}

	/**
	 * Fills the whole destination with the pattern of lit (also used by LiteralAllN): by
	 * characters for national items, by bytes otherwise.
	 */
	static void fill(CobolVar lit, CobolVar dest) {
		// The figurative SPACE goes through setSpace, so each destination writes its own kind of
		// space.
		if (lit.getFigurativeType() == FIG_SPACE) {
			dest.setSpace();
		} else if (dest instanceof NumericVar) {
			NumericVar nv = (NumericVar) dest;
			// A numeric destination is sized by its digits, not its bytes, and the digits then
			// move as an alphanumeric literal.
			PicX.literal(repeat(lit.toString(), nv.intLen + nv.decLen)).moveTo(nv);
		} else if (dest instanceof PicNumEdit) {
			PicX.literal(repeat(lit.toString(), dest.getLength())).moveTo((PicNumEdit) dest);
		} else if (lit instanceof PicN || dest instanceof PicN || dest instanceof PicG) {
			dest.set(repeat(lit.toString(), dest.getLength()));
		} else {
			byte[] b = repeat(lit, dest.getLen());
			dest.set(b, 0, b.length, true);
		}
	}

	/**
	 * Compares the pattern of lit, repeated to the length of val, with val.
	 */
	static int compare(CobolVar lit, CobolVar val, int[] collSeq) {
		if (lit instanceof PicN || val instanceof PicN || val instanceof PicG) {
			return PicN.compareChars(repeat(lit.toString(), val.getLength()), val.toString(), ' ', collSeq);
		}
		// Both sides are compared byte for byte over the length of val.
		PicX p = new PicX(repeat(lit, val.getLen()));
		return collSeq == null ? p.compareTo(val) : p.compareTo(val, collSeq);
	}

	public CobolVar moveTo(CobolVar dest) {
		fill(this, dest);
		return this;
	}

	public CobolVar moveTo(PicX dest) {
		fill(this, dest);
		return this;
	}

	public CobolVar moveTo(PicN dest) {
		fill(this, dest);
		return this;
	}

	public CobolVar moveTo(NumericVar dest) {
		fill(this, dest);
		return this;
	}

	public CobolVar moveTo(PicNumEdit dest) {
		fill(this, dest);
		return this;
	}

	public int compareTo(CobolVar val) {
		return compare(this, val, null);
	}

	public int compareTo(CobolVar val, int collSeq[]) {
		return compare(this, val, collSeq);
	}

	int internalCompare(ICobolVar obj) {
		return compareTo((CobolVar) obj);
	}
}
