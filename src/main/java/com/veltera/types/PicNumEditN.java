/*
 * Stores numeric-edited text as national characters, two bytes each, by replacing text and put.
 * PicNumEdit's edit and num then work unchanged on the decoded characters, and toString shows the
 * same decoded text.
 */
package com.veltera.types;

/**
 * National numeric-edited item: the edited text takes two bytes per character.
 */
public class PicNumEditN extends PicNumEdit {

	private static final long serialVersionUID = 123L;

	public PicNumEditN(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, dimSize, dim, name, picture, pComma);
	}

	public PicNumEditN(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma) {
		super(par, offs, len, dimSize, dim, name, picture, pComma);
	}

	public PicNumEditN(byte[] mem, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma, boolean blankWhenZero, char currChar) {
		super(mem, offs, len, dimSize, dim, name, picture, pComma, blankWhenZero, currChar);
	}

	public PicNumEditN(CobolVar par, int offs, int len, int[] dimSize, int[] dim, String name,
			String picture, boolean pComma, boolean blankWhenZero, char currChar) {
		super(par, offs, len, dimSize, dim, name, picture, pComma, blankWhenZero, currChar);
	}

	String text() {
		return new String(PicN.byteToChar(getMemory(), getOffset(), getLen()));
	}

	void put(String s) {
		// The buffer spans the item's full byte length, and charToByte converts the characters of
		// s into it before the bytes are set.
		byte[] b = new byte[getLen()];
		PicN.charToByte(s.toCharArray(), b, 0, b.length);
		set(b, 0, b.length, true);
	}

	public String toString() {
		return text();
	}
}
