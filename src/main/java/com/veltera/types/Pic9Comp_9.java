package com.veltera.types;

/**
 * Numeric item of ordered packed decimal: a signed packed form whose bytes sort in numeric order.
 */
public class Pic9Comp_9 extends NumericVar {

	private static final long serialVersionUID = 123L;

	/**
	 * @param il the number of integer digits.
	 * @param dl the number of decimal digits.
	 * @param s if the number can have the sign or not.
	 */
	public Pic9Comp_9(byte[] mem, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		super(mem, offs, (il + dl) / 2 + 1, il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}

	public Pic9Comp_9(CobolVar par, int offs, int il, int dl, boolean s, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		super(par, offs, (il + dl) / 2 + 1, il, dl, s, dimSize, dim, name, pComma);
		throw new UnsupportedOperationException("not written yet");
	}
}
