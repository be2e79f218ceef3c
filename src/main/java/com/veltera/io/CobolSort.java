package com.veltera.io;

import com.veltera.types.CobolVar;

/**
 * A sort file: records released, sorted on the program's keys, returned in order.
 */
public class CobolSort {

	public CobolSort(String lname, CobolVar sname, CobolVar memBuf, int minLen,
			CobolVar fileStatus) {
		throw new UnsupportedOperationException("not written yet");
	}
}
