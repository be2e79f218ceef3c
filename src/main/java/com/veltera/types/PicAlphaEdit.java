package com.veltera.types;

import java.nio.charset.Charset;

/**
 * An alphanumeric-edited item: the value is laid into the A, X and 9 positions of the picture,
 * with B, 0 and / inserted.
 */
public class PicAlphaEdit extends PicX {

	private static final long serialVersionUID = 123L;

	private final String mask;

	public PicAlphaEdit(byte[] mem, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(mem, offs, len, szDim, nDim, name, pComma, false);
		// The mask is built once per item, with B turned into a plain space.
		mask = mask(picture, ' ');
	}

	public PicAlphaEdit(CobolVar parent, int offs, int len, int[] szDim, int[] nDim, String name,
			String picture, boolean pComma) {
		super(parent, offs, len, szDim, nDim, name, pComma, false);
		mask = mask(picture, ' ');
	}

	/**
	 * The picture with repeat counts expanded: char 0 at each data position, the inserted char
	 * (B as space) elsewhere.
	 */
	static String mask(String pic, char space) {
		StringBuilder m = new StringBuilder();
		for (int i = 0; i < pic.length(); i++) {
			char c = Character.toUpperCase(pic.charAt(i));
			int n = 1;
			// A repeat count such as X(3) expands to three positions; i jumps to ')' and the loop
			// steps past it.
			if (i + 1 < pic.length() && pic.charAt(i + 1) == '(') {
				int e = pic.indexOf(')', i);
				n = Integer.parseInt(pic.substring(i + 2, e).trim());
				i = e;
			}
			// Only B, 0 and / are inserted; A, X, 9 and any other character become a data position
			// (char 0).
			char o = c == 'B' ? space : (c == '0' || c == '/') ? c : 0;
			for (; n > 0; n--) {
				m.append(o);
			}
		}
		return m.toString();
	}

	/**
	 * Lays src into the data positions of mask, padding them with space.
	 */
	static String edit(String src, String mask, char space) {
		char[] out = mask.toCharArray();
		for (int i = 0, j = 0; i < out.length; i++) {
			if (out[i] == 0) {
				// Source characters beyond the data positions are dropped; an empty source leaves
				// every data position as space.
				out[i] = j < src.length() ? src.charAt(j++) : space;
			}
		}
		return new String(out);
	}

	/**
	 * A MOVE (pad set) is edited; raw writes of the item's own bytes (pad off) are not.
	 */
	public boolean set(byte[] src, int srcStart, int srcLen, int destLen, boolean pad) {
		if (pad) {
			Charset cs = Charset.forName(encoding);
			// The edited text is re-encoded into a new array, so the start and length are reset to
			// cover it.
			src = edit(new String(src, srcStart, srcLen, cs), mask, ' ').getBytes(cs);
			srcStart = 0;
			srcLen = src.length;
		}
		return super.set(src, srcStart, srcLen, destLen, pad);
	}

	/**
	 * SPACE (INITIALIZE too) is moved as any value, so the inserted characters stay.
	 */
	public void setSpace() {
		set("");
	}
}
