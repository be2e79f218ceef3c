package com.veltera.types;

/**
 * An ALL literal, or the figuratives QUOTE and ALL SPACE: its pattern repeated to the length of
 * the other side of a MOVE or a comparison.
 */
public class LiteralAll extends PicX {

	private static final long serialVersionUID = 123L;

	public LiteralAll(String value) {
		super(value);
		throw new UnsupportedOperationException("not written yet");
	}

	public LiteralAll(byte[] value) {
		super(value);
		throw new UnsupportedOperationException("not written yet");
	}

	public int compareTo(CobolVar val) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int compareTo(CobolVar val, int collSeq[]) {
		throw new UnsupportedOperationException("not written yet");
	}
}
