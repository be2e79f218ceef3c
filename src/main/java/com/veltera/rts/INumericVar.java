package com.veltera.rts;

import com.veltera.types.CobolNum;

/**
 * Contract for a numeric data item: its current value as a decimal number.
 */
public interface INumericVar extends ICobolVar {

	/**
	 * The current value of the item as an exact decimal number.
	 */
	public CobolNum num();
}
