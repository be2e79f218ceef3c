package com.veltera.types;

/**
 * A national ALL literal: its pattern repeated to the length of the other side of a MOVE or a
 * comparison.
 */
public class LiteralAllN extends PicN {

	private static final long serialVersionUID = 123L;

	public LiteralAllN(String value) {
		super(value);
		throw new UnsupportedOperationException("not written yet");
	}

	public LiteralAllN(byte[] value) {
		super(value);
		throw new UnsupportedOperationException("not written yet");
	}
}
