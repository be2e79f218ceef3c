package com.veltera.math;

import java.math.BigDecimal;

/**
 * Decimal number used to compare a data item's text with a CobolNum.
 */
public class BigCobolDec extends BigDecimal {

	private static final long serialVersionUID = 123L;

	/**
	 * Parses decimal text; bad text throws NumberFormatException.
	 */
	public BigCobolDec(String s) {
		super(s);
	}

	/**
	 * Overloads compareTo(BigDecimal) rather than overriding it. The comparison ignores scale, so
	 * 1.0 and 1.00 compare equal (0).
	 */
	public int compareTo(BigCobolDec val) {
		return super.compareTo(val);
	}
}
