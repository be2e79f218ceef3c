/*
 * Keeps DBCS text as two-byte units converted by PicN's helpers, so the bytes follow the same
 * UTF-16 order as national items. Writes encode the text, copy it without padding, then fill the
 * rest of the item with SPACE_G. Reads decode the whole item back into characters. Comparisons pad
 * the shorter text with the ideographic space.
 */
package com.veltera.types;

import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;

/**
 * A DBCS item (PIC G): two bytes a character, stored as national (UTF-16) and padded with the
 * ideographic space.
 */
public class PicG extends PicX {

	private static final long serialVersionUID = 123L;

	/** the DBCS space */
	static final char SPACE = '\u3000';
	/**
	 * The two bytes of one ideographic space, repeated by Factory.myFill to pad or blank the item.
	 */
	static final byte[] SPACE_G = PicN.toBytes("" + SPACE);

	public PicG(byte[] mem, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(mem, start, len, occ, occurs, name, decPointComma, justified);
	}

	public PicG(CobolVar parent, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(parent, start, len, occ, occurs, name, decPointComma, justified);
	}

	public PicG at(int[] idxs) {
		return (PicG) intAt(idxs);
	}
	public PicG at(int idx) {
		return (PicG) intAt(idx);
	}
	public PicG atNC(int[] idxs) {
		return (PicG) intAtNC(idxs);
	}
	public PicG atNC(int idx) {
		return (PicG) intAtNC(idx);
	}
	public PicG setDepending(CobolVar dependsOn) {
		return (PicG) intSetDepending(dependsOn);
	}
	public PicG copy() {
		return (PicG) intCopy();
	}
	public PicG offs(int newOffs) {
		return (PicG) intOffs(newOffs);
	}

	public String basicToString() {
		return PicN.toStr(getMemory(), getOffset(), getLen());
	}

	public String toString() {
		return basicToString();
	}

	/**
	 * Counts characters, not bytes: a 10-byte item gives 5.
	 */
	public int getLength() {
		return super.getLength() / 2;
	}

	public boolean set(String value, boolean filling) {
		byte[] b = PicN.toBytes(value);
		return set(b, 0, b.length, filling);
	}

	/**
	 * As the byte copy of CobolVar, but pads with DBCS spaces.
	 */
	public boolean set(byte[] src, int srcStart, int srcLen, int destLen, boolean pad) {
		// The copy runs with pad off so no single-byte padding is written. The two-byte space is
		// filled in afterwards. The method returns false in every case.
		super.set(src, srcStart, srcLen, destLen, false);
		if (pad && !isFinal && srcLen < destLen) {
			int offs = getOffset();
			if (isJustified) {
				// A justified item is padded at its head. With destLen 8 and srcLen 4, bytes 0 to
				// 3 become two ideographic spaces.
				Factory.myFill(getMemory(), offs, offs + destLen - srcLen, SPACE_G);
			} else {
				Factory.myFill(getMemory(), offs + srcLen, offs + destLen, SPACE_G);
			}
		}
		return false;
	}

	protected void setInspectReplacingValue(char[] source) {
		// Pad is off here, so bytes past the replacement text keep their old value.
		byte[] b = PicN.toBytes(new String(source));
		set(b, 0, b.length, getLen(), false);
	}

	public void setSpace() {
		Factory.myFill(getMemory(), curOffset, getEnd(), SPACE_G);
	}

	/**
	 * A DBCS source is copied as it is, any other is converted from its text.
	 */
	protected void set(PicX px) {
		if (px instanceof PicG) {
			set(px.getMemory(), px.getOffset(), px.getLen(), true);
		} else if (px.getFigurativeType() == FIG_SPACE) {
			setSpace();
		} else {
			set(px.toString(), true);
		}
	}

	public CobolVar moveTo(PicX dest) {
		dest.set(toString());
		return this;
	}

	public int compareTo(CobolVar val) {
		if (val instanceof LiteralAll || val instanceof LiteralAllN) {
			// An ALL literal does the comparison from its own side. Negating the result restores
			// this-versus-val order.
			return -val.compareTo((CobolVar) this);
		}
		return PicN.compareChars(toString(), val.toString(), SPACE, null);
	}

	public int compareTo(CobolVar val, int collSeq[]) {
		if (val instanceof LiteralAll || val instanceof LiteralAllN) {
			return -val.compareTo((CobolVar) this, collSeq);
		}
		return PicN.compareChars(toString(), val.toString(), SPACE, collSeq);
	}

	int internalCompare(ICobolVar obj) {
		return compareTo((CobolVar) obj);
	}
}
