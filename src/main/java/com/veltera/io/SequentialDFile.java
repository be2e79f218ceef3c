package com.veltera.io;

import com.veltera.rts.ICobolVar;

/**
 * A record sequential file over DynamicSequential, or DynamicVarSeq when its records vary in
 * length (a minLen below the record size). n is not used.
 */
public class SequentialDFile extends CobolFile {

	public SequentialDFile(String lname, int maxLen, ICobolVar memBuf, int minLen,
			boolean optional, int n) {
		super(lname, maxLen, memBuf, minLen, optional);
		// Varying length only when minLen is above 0 and below the record size; otherwise records
		// are fixed.
		df = minLen > 0 && minLen < size() ? new DynamicVarSeq() : new DynamicSequential();
	}
}
