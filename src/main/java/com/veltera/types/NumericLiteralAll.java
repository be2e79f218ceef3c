package com.veltera.types;

/**
 * ALL numeric literal or figurative ZERO: a repeated literal with no storage of its own, compared
 * as if padded to the other operand.
 */
public class NumericLiteralAll extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param val the unscaled value of the literal.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 */
	public NumericLiteralAll(long val, int il, int dl, boolean pComma) {
		super((byte[]) null, 0, il + dl, il, dl, false, null, null, null, pComma);
		throw new UnsupportedOperationException("not written yet");
	}
}
