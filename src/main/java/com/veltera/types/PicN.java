package com.veltera.types;

import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;

/**
 * A national item (PIC N): two bytes a character, UTF-16.
 */
public class PicN extends PicX {

	private static final long serialVersionUID = 123L;

	/** the national space */
	static final byte[] SPACE_N = toBytes(" ");

	/**
	 * A national literal from its bytes (NX"..." literals, resources).
	 */
	public PicN(byte[] value) {
		super(value);
	}

	/**
	 * A national literal.
	 */
	public PicN(String value) {
		// Each character becomes two bytes.
		super(toBytes(value));
	}

	public PicN(byte[] mem, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(mem, start, len, occ, occurs, name, decPointComma, justified);
	}

	public PicN(CobolVar parent, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(parent, start, len, occ, occurs, name, decPointComma, justified);
	}

	PicN(MemMan mm, int start, int len, boolean rv) {
		super(mm, start, len, rv);
	}

	public static PicN literalN(String literal) {
		return new PicN(literal);
	}

	public static PicN literal(String literal) {
		return new PicN(literal);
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
		// big-endian unless .utf16.little_endian; characters past src are national spaces
		int hi = Factory.UTF16LE ? 1 : 0;
		// Writes byteLen / 2 characters; with an odd byteLen the last byte is left untouched.
		for (int i = 0; i < byteLen / 2; i++, dstOff += 2) {
			char c = i < src.length ? src[i] : ' ';
			// hi picks where the high byte goes: 'A' (0x0041) is 00 41 big-endian and 41 00
			// little-endian.
			dst[dstOff + hi] = (byte) (c >> 8);
			dst[dstOff + 1 - hi] = (byte) c;
		}
	}

	/**
	 * Decodes national bytes into characters.
	 *
	 * @param src the bytes.
	 * @param off the first byte read.
	 * @param byteLen how many bytes to read.
	 */
	protected static char[] byteToChar(byte[] src, int off, int byteLen) {
		int hi = Factory.UTF16LE ? 1 : 0;
		// An odd trailing byte is ignored.
		char[] r = new char[byteLen / 2];
		for (int i = 0; i < r.length; i++, off += 2) {
			r[i] = (char) (((src[off + hi] & 0xff) << 8) | (src[off + 1 - hi] & 0xff));
		}
		return r;
	}

	static byte[] toBytes(String s) {
		// Two bytes per UTF-16 code unit, so a surrogate pair takes four.
		byte[] b = new byte[s.length() * 2];
		charToByte(s.toCharArray(), b, 0, b.length);
		return b;
	}

	static String toStr(byte[] b, int off, int len) {
		return new String(byteToChar(b, off, len));
	}

	/**
	 * Compares two texts by characters, the shorter one padded with pad; chars below 256 are
	 * mapped through collSeq when given.
	 */
	static int compareChars(String a, String b, char pad, int[] collSeq) {
		// The shorter text is padded, so "AB" and "AB  " compare equal when pad is a space.
		int n = Math.max(a.length(), b.length());
		for (int i = 0; i < n; i++) {
			int c1 = i < a.length() ? a.charAt(i) : pad;
			int c2 = i < b.length() ? b.charAt(i) : pad;
			if (collSeq != null) {
				// Only characters below 256 go through collSeq; others compare by code.
				c1 = c1 < 256 ? collSeq[c1] : c1;
				c2 = c2 < 256 ? collSeq[c2] : c2;
			}
			if (c1 != c2) {
				// Returns the difference of the first unequal codes, not just its sign.
				return c1 - c2;
			}
		}
		return 0;
	}

	public PicN at(int[] idxs) {
		return (PicN) intAt(idxs);
	}
	public PicN at(int idx) {
		return (PicN) intAt(idx);
	}
	public PicN atNC(int[] idxs) {
		return (PicN) intAtNC(idxs);
	}
	public PicN atNC(int idx) {
		return (PicN) intAtNC(idx);
	}
	public PicN setDepending(CobolVar dependsOn) {
		return (PicN) intSetDepending(dependsOn);
	}
	public PicN copy() {
		return (PicN) intCopy();
	}
	public PicN offs(int newOffs) {
		return (PicN) intOffs(newOffs);
	}

	public String basicToString() {
		return toStr(getMemory(), getOffset(), getLen());
	}

	public String toString() {
		return basicToString();
	}

	public int getLength() {
		// Length in characters, two bytes each.
		return super.getLength() / 2;
	}

	public boolean set(String value, boolean filling) {
		return set(value.toCharArray(), filling);
	}

	public boolean set(char[] value, boolean filling) {
		byte[] b = toBytes(new String(value));
		return set(b, 0, b.length, filling);
	}

	/**
	 * As the byte copy of CobolVar, but pads with national spaces.
	 */
	public boolean set(byte[] src, int srcStart, int srcLen, int destLen, boolean pad) {
		// The copy is made unpadded, because padding here must be done two bytes at a time with
		// the national space.
		super.set(src, srcStart, srcLen, destLen, false);
		// Final items are never padded, and there is nothing to pad when the source fills the
		// destination.
		if (pad && !isFinal && srcLen < destLen) {
			int offs = getOffset();
			if (isJustified) {
				Factory.myFill(getMemory(), offs, offs + destLen - srcLen, SPACE_N);
			} else {
				Factory.myFill(getMemory(), offs + srcLen, offs + destLen, SPACE_N);
			}
		}
		// Always returns false.
		return false;
	}

	protected void setInspectReplacingValue(char[] source) {
		// The INSPECT result is written over the whole item without padding.
		byte[] b = toBytes(new String(source));
		set(b, 0, b.length, getLen(), false);
	}

	public void setSpace() {
		Factory.myFill(getMemory(), curOffset, getEnd(), SPACE_N);
	}

	public void setZero() {
		set("0");
	}

	public void setAllZero() {
		// Every character becomes a national zero, unlike setZero, which moves a single "0".
		Factory.myFill(getMemory(), curOffset, getEnd(), toBytes("0"));
	}

	/**
	 * A national source is copied as it is, any other is converted from its text.
	 */
	protected void set(PicX px) {
		// National bytes copy unchanged; SPACE gives national spaces rather than a converted text.
		if (px instanceof PicN) {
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

	public CobolVar moveTo(NumericVar numVar) {
		// The text goes through an alphanumeric literal, so the numeric target converts it by
		// those rules.
		PicX.literal(toString()).moveTo(numVar);
		return this;
	}

	public CobolVar moveTo(PicNumEdit picVar) {
		PicX.literal(toString()).moveTo(picVar);
		return this;
	}

	void internalSet(CobolVar srcVar) {
		// The source's moveTo picks the conversion for this national target.
		srcVar.moveTo(this);
	}

	public PicN subN(int start) {
		// The rest of the item: length 10 from start 4 gives 7 characters.
		return subN(start, getLength() - start + 1);
	}

	/**
	 * Reference modification by character positions.
	 */
	public PicN subN(int start, int subLen) {
		int len = getLength();
		// Bounds are in characters, not bytes.
		boolean bad = start < 1 || subLen < 1 || start + subLen - 1 > len;
		// substringCheck 1 throws and -1 logs; any other value goes on without notice.
		if (bad && substringCheck == 1) {
			throw new VelteraRuntimeException(1, name + '(' + start + ':' + subLen + ") [" + len + ']');
		}
		if (bad && substringCheck == -1) {
			Factory.log("CHECK SUBSTRING: detected index out of bound " + name + '(' + start + ':'
					+ subLen + ") [" + len + "]");
		}
		// The start is clamped only after the check, so the message shows the value as given.
		if (start < 1) {
			start = 1;
		}
		int maxLen = len - (start - 1);
		// A start past the end gives an empty literal, and so does a zero or negative length
		// unless substr0lenAll is set, when it takes the rest.
		if (maxLen <= 0 || (subLen <= 0 && !substr0lenAll)) {
			return new PicN("");
		}
		// A length beyond the end is cut to what remains.
		if (subLen <= 0 || subLen > maxLen) {
			subLen = maxLen;
		}
		// Offsets and lengths double into bytes: start 3 with subLen 2 gives offset + 4 and 4
		// bytes over the same memory.
		PicN cv = new PicN(getMemMan(), getOffset() + (start - 1) * 2, subLen * 2, isDecPointComma);
		if (memory.isDynamic()) {
			// Over dynamic memory the view gets its own MemMan on the array in use now.
			cv.memory = new MemMan(getMemory());
		}
		return cv;
	}

	public int compareTo(CobolVar val) {
		if (val instanceof LiteralAll || val instanceof LiteralAllN) {
			// The ALL literal does the comparison; the sign flips because the operands are
			// swapped.
			return -val.compareTo((CobolVar) this);
		}
		// The shorter text is padded with a space.
		return compareChars(toString(), val.toString(), ' ', null);
	}

	public int compareTo(CobolVar val, int collSeq[]) {
		if (val instanceof LiteralAll || val instanceof LiteralAllN) {
			return -val.compareTo((CobolVar) this, collSeq);
		}
		return compareChars(toString(), val.toString(), ' ', collSeq);
	}

	int internalCompare(ICobolVar obj) {
		return compareTo((CobolVar) obj);
	}
}
