/*
 * A national ALL literal, whose moves and comparisons all go to the shared LiteralAll.fill and
 * LiteralAll.compare, which repeat the pattern to the other operand's length.
 */
package com.veltera.types;

import com.veltera.rts.ICobolVar;

/**
 * A national ALL literal: its pattern repeated to the length of the other side of a MOVE or a
 * comparison.
 */
public class LiteralAllN extends PicN {

	private static final long serialVersionUID = 123L;

	public LiteralAllN(String value) {
		super(value);
	}

	public LiteralAllN(byte[] value) {
		super(value);
	}

	public boolean isAll() {
		return true;
	}

	public CobolVar moveTo(CobolVar dest) {
		LiteralAll.fill(this, dest);
		return this;
	}

	public CobolVar moveTo(PicX dest) {
		LiteralAll.fill(this, dest);
		return this;
	}

	public CobolVar moveTo(PicN dest) {
		LiteralAll.fill(this, dest);
		return this;
	}

	public CobolVar moveTo(NumericVar dest) {
		LiteralAll.fill(this, dest);
		return this;
	}

	public CobolVar moveTo(PicNumEdit dest) {
		LiteralAll.fill(this, dest);
		return this;
	}

	/**
	 * Because this is a PicN, LiteralAll.compare always takes its character branch, comparing the
	 * repeated text with val's text and padding with spaces.
	 */
	public int compareTo(CobolVar val) {
		return LiteralAll.compare(this, val, null);
	}

	public int compareTo(CobolVar val, int collSeq[]) {
		return LiteralAll.compare(this, val, collSeq);
	}

	/**
	 * The cast fails with ClassCastException if obj is not a CobolVar.
	 */
	int internalCompare(ICobolVar obj) {
		return compareTo((CobolVar) obj);
	}
}
