package com.veltera.types;

/**
 * Numeric item of USAGE DISPLAY: one digit character per byte, the sign either in a separate
 * leading or trailing byte or embedded in the first or last digit.
 */
public class PicDisplay extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param mem the array of bytes used to memorize value.
	 * @param offs where the value is memorized in the memory.
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 * @param dimSize the size when used in a table.
	 * @param dim the table dimensions.
	 * @param name the item name properly formatted.
	 * @param dialect the code choosing how an embedded sign is written.
	 * @param signSep if the sign is in a separate byte.
	 * @param signLead if the sign is leading.
	 * @param pComma the decimal point has the same effect as if the clause DECIMAL POINT IS COMMA.
	 */
	public PicDisplay(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim,
			String name, int dialect, boolean signSep, boolean signLead, boolean pComma) {
		super(mem, offs, il + dl + (s && signSep ? 1 : 0), il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicDisplay(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim,
			String name, int dialect, boolean signSep, boolean signLead, boolean pComma) {
		super(par, offs, il + dl + (s && signSep ? 1 : 0), il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isSignLeading() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isSignSeparated() {
		throw new UnsupportedOperationException("not written yet");
	}
}
