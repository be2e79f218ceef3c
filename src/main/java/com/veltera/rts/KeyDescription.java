package com.veltera.rts;

/**
 * Describes a key of a file: its segments (size and offset in the record) and whether duplicates
 * are allowed. Two descriptions are equal when their segments and dup flag are.
 */
public class KeyDescription {

	/**
	 * One segment of a key.
	 */
	public static class Segment {
		public int size;
		public int offset;
	}

	public final Segment[] segment;
	private final boolean dup;

	/**
	 * Every segment is created here with size and offset 0, so setSegment never meets a null slot.
	 */
	public KeyDescription(int nSegments, boolean dup) {
		this.dup = dup;
		segment = new Segment[nSegments];
		for (int i = 0; i < nSegments; i++) {
			segment[i] = new Segment();
		}
	}

	public boolean isDup() {
		return dup;
	}

	public int getNumSegments() {
		return segment.length;
	}

	public void setSegment(int i, int size, int offset) {
		segment[i].size = size;
		segment[i].offset = offset;
	}

	/**
	 * Segments are compared by position, so the same segments in another order make a different
	 * key.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof KeyDescription)) return false;
		KeyDescription k = (KeyDescription) o;
		if (k.dup != dup || k.segment.length != segment.length) return false;
		for (int i = 0; i < segment.length; i++) {
			if (k.segment[i].size != segment[i].size || k.segment[i].offset != segment[i].offset)
				return false;
		}
		return true;
	}

	/**
	 * Built only from dup and each segment's size and offset, the fields equals compares, so equal
	 * keys hash alike.
	 */
	public int hashCode() {
		int h = dup ? 1 : 0;
		for (int i = 0; i < segment.length; i++) {
			h = h * 31 + segment[i].size;
			h = h * 31 + segment[i].offset;
		}
		return h;
	}
}
