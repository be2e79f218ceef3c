package com.veltera.types;

/**
 * A national item (PIC N): two bytes a character, UTF-16.
 */
public class PicN extends PicX {

	private static final long serialVersionUID = 123L;

	/**
	 * A national literal from its bytes (NX"..." literals, resources).
	 */
	public PicN(byte[] value) {
		super(value);
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * A national literal.
	 */
	public PicN(String value) {
		super(value);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicN(byte[] mem, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(mem, start, len, occ, occurs, name, decPointComma, justified);
		throw new UnsupportedOperationException("not written yet");
	}

	public PicN(CobolVar parent, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(parent, start, len, occ, occurs, name, decPointComma, justified);
		throw new UnsupportedOperationException("not written yet");
	}

	public static PicN literalN(String literal) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static PicN literal(String literal) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Encodes characters into national bytes.
	 *
	 * @param src the characters.
	 * @param dst where the bytes go.
	 * @param dstOff the first byte written.
	 * @param byteLen how many bytes to write.
	 */
	protected static void charToByte(char[] src, byte[] dst, int dstOff, int byteLen) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Decodes national bytes into characters.
	 *
	 * @param src the bytes.
	 * @param off the first byte read.
	 * @param byteLen how many bytes to read.
	 */
	protected static char[] byteToChar(byte[] src, int off, int byteLen) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int compareTo(CobolVar val) {
		throw new UnsupportedOperationException("not written yet");
	}

	public int compareTo(CobolVar val, int collSeq[]) {
		throw new UnsupportedOperationException("not written yet");
	}
}
