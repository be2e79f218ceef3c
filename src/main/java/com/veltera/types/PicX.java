/*
 * Implements an alphanumeric field whose bytes sit in a memory buffer addressed by offset and
 * length, using the storage and helpers of CobolVar. Values of any Java type are stored by turning
 * them into text and passing that to set(String, boolean). Reading back parses the text or, for
 * long, the raw bytes, and gives 0 when parsing fails. Moves into numeric and edited fields pick a
 * digit-by-digit long path, a CobolNum path for fields over 18 characters, or a plain byte copy
 * (moveToX2UD). The unstring methods split the contents by delimiters or by receiver lengths, on
 * decoded text or on raw bytes, then update the pointer and tally fields and return true when the
 * pointer is out of range or source is left over.
 */
package com.veltera.types;

import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;

import java.io.UnsupportedEncodingException;

public class PicX extends CobolVar {

	private final static long serialVersionUID = 123L;

	/**
	 * Create a PicX from a String
	 */
	public PicX(String value) {
		// Built from a String, an int or a byte array, the field is flagged final; the MemMan view
		// below clears the flag, and the two occurs constructors leave it as the superclass set
		// it.
		super(value);
		isFinal = true;
	}

	/**
	 * Create a PicX from a array of byte
	 */
	public PicX(byte[] value) {
		this(value, true);
	}

	/**
	 * Create a PicX from a array of byte
	 */
	public PicX(byte[] value, boolean finalValue) {
		super(value);
		isFinal = finalValue;
	}

	public PicX(int ch) {
		super(ch);
		isFinal = true;
	}

	PicX(MemMan mm, int start, int len, boolean rv) {
		super(mm, start, len, rv);
		isFinal = false;
	}

	public PicX(byte[] mb, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(mb, start, len, occ, occurs, name, decPointComma, justified);
	}

	public PicX(CobolVar parent, int start, int len, int[] occ, int[] occurs,
			String name, boolean decPointComma, boolean justified) {
		super(parent, start, len, occ, occurs, name, decPointComma, justified);
	}

	public static PicX literal(String literal) {
		return new PicX(literal);
	}

	/**
	 * Each accessor delegates to a CobolVar int* helper and narrows the result to PicX; the cast
	 * throws ClassCastException if another type comes back.
	 */
	public PicX at(int[] idxs) {
		return (PicX)intAt(idxs);
	}
	public PicX at(int idx) {
		return (PicX)intAt(idx);
	}
	public PicX atNC(int[] idxs) {
		return (PicX)intAtNC(idxs);
	}
	public PicX atNC(int idx) {
		return (PicX)intAtNC(idx);
	}
	public PicX setDepending(CobolVar dependsOn) {
		return (PicX)intSetDepending(dependsOn);
	}

	/**
	 * Sets how the field is passed and returns this so calls can chain.
	 */
	public PicX byVal() {
		byValue = true;
		return this;
	}
	public PicX byRef() {
		byValue = false;
		return this;
	}
	public PicX copy() {
		return (PicX)intCopy();
	}

	/**
	 * Setting from a CobolNum with rounding flags is not supported here and always throws
	 * VelteraRuntimeException with code 4.
	 */
	public boolean set(CobolNum value, boolean round, boolean roundByDefault) {
		throw new VelteraRuntimeException(4, " set(CobolNum, boolean, boolean)");
	}
	/**
	 * Double dispatch: the source's moveTo picks the conversion for its own type, e.g. a PicX
	 * source ends up in set(PicX) below.
	 */
	public PicX set(CobolVar cobvar) {
		cobvar.moveTo(this);
		return this;
	}
	/**
	 * Goes through toString, so a null value throws NullPointerException.
	 */
	public boolean set(Object value) {
		return set(value.toString(), true);
	}
	public boolean set(String value) {
		return set(value, true);
	}
	/**
	 * Booleans are stored as "1" or "0", which toboolean reads back as true and false.
	 */
	public boolean set(boolean value) {
		return set(value ? "1" : "0", true);
	}
	/**
	 * The byte is sign-extended to char, so negative bytes become chars from U+FF80 upward rather
	 * than 128 to 255.
	 */
	public boolean set(byte value) {
		return set("" + (char)value, true);
	}
	public boolean set(char value) {
		return set("" + value, true);
	}
	/**
	 * Numbers are stored as their decimal text, e.g. 42 becomes "42" and 1.5f becomes "1.5";
	 * padding or truncation is left to set(String, boolean).
	 */
	public boolean set(short value) {
		return set("" + value, true);
	}
	public boolean set(int value) {
		return set("" + value, true);
	}
	public boolean set(long value) {
		return set("" + value, true);
	}
	public boolean set(float value) {
		return set("" + value, true);
	}
	public boolean set(double value) {
		return set("" + value, true);
	}

	/**
	 * Convert contents to boolean.
	 */
	public boolean toboolean() {
		// Only "1" or "true" in any case count as true; the text is compared untrimmed, unlike in
		// the numeric converters.
		String me = toString();
		return ("1".equals(me) || "true".equalsIgnoreCase(me));
	}
	/**
	 * Convert contents to byte.
	 */
	public byte tobyte() {
		// Returns the raw first byte of the field, not a parsed number.
		return getMemory()[getOffset()];
	}
	/**
	 * Convert contents to char.
	 */
	public char tochar() {
		char result;
		String str = toString();
		// An empty field yields the NUL char.
		if (str.length() > 0) {
			result = str.charAt(0);
		} else {
			result = 0;
		}
		return result;
	}
	/**
	 * Convert contents to short.
	 */
	public short toshort() {
		short result;
		try {
			// Surrounding blanks are trimmed; text that does not parse or is out of short range
			// gives 0.
			result = Short.parseShort(toString().trim());
		} catch (NumberFormatException nfe) {
			result = 0;
		}
		return result;
	}
	/**
	 * Convert contents to int.
	 */
	public int toint() {
		int result;
		try {
			result = Integer.parseInt(toString().trim());
		} catch (NumberFormatException nfe) {
			result = 0;
		}
		return result;
	}

    /**
     * Thrown by tolongChecked as one shared instance, so it carries no message and its stack trace
     * is the one captured when the class was initialized.
     */
    private final static NumberFormatException myNumException = new NumberFormatException();
	/**
	 * Reads the field bytes directly instead of decoding text: the low four bits of each byte are
	 * taken as a digit and the total is multiplied by ten each step, so bytes "1","2","3" give
	 * 123. A byte whose low nibble is above 9 aborts; any other byte counts as that digit whatever
	 * its high bits. An empty field gives 0. The moveTo callers use it only when getLength() is at
	 * most 18, since 18 decimal digits fit in a long.
	 */
	public long tolongChecked() throws NumberFormatException {
		long result = 0;
		byte[] src = getMemory();
		int end = getEnd();
		int digit;
		for (int idx = getOffset(); idx < end; idx++) {
			digit = src[idx] & 0x0f;
			if (digit > 9) {
				throw myNumException;
			}
			result = (result * 10) + digit;
		}
		return result;
	}

	/**
	 * Convert contents to long.
	 */				
	public long tolong() {
		// Any byte rejected by tolongChecked makes the whole result 0.
		try {
			return tolongChecked();
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}
	/**
	 * Convert contents to float.
	 */
	public float tofloat() {
		float result;
		try {
			result = Float.parseFloat(toString().trim());
		} catch (NumberFormatException nfe) {
			result = 0;
		}
		return result;
	}
	/**
	 * Convert contents to double.
	 */
	public double todouble() {
		double result;
		try {
			result = Double.parseDouble(toString().trim());
		} catch (NumberFormatException nfe) {
			result = 0;
		}
		return result;
	}

	/**
	 * Spaces and Unicode letters pass, anything else fails; an empty field counts as alphabetic.
	 */
	public boolean isAlphabetic() {
		char[] mem = toString().toCharArray();
		for (int i = 0; i < mem.length; i++) {
			if (mem[i] != ' ' && !Character.isLetter(mem[i])) {
				return false;
			}
		}
		return true;
	}

	public boolean isAlphabeticUpper() {
		char[] mem = toString().toCharArray();
		for (int i = 0; i < mem.length; i++) {
			if (mem[i] != ' ' && !Character.isUpperCase(mem[i])) {
				return false;
			}
		}
		return true;
	}

	public boolean isAlphabeticLower() {
		char[] mem = toString().toCharArray();
		for (int i = 0; i < mem.length; i++) {
			if (mem[i] != ' ' && !Character.isLowerCase(mem[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike the alphabetic tests, spaces fail here; an empty field returns true and any Unicode
	 * digit passes.
	 */
	public boolean isNumeric() {
		char[] mem = toString().toCharArray();
		for (int i = 0; i < mem.length; i++) {
			if (!Character.isDigit(mem[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses the text with this field's decimal-comma setting and stores it with both rounding
	 * flags off; the result is the error flag CobolNum.valueOf wrote into errorVar.
	 */
	public boolean moveConv(NumericVar numVar) {
		boolean[] errorVar = new boolean[1];
		numVar.set(CobolNum.valueOf(toString(), isDecPointComma, errorVar), false, false);
		return errorVar[0];
	}

	public boolean moveConv(PicNumEdit pne) {
		boolean[] errorVar = new boolean[1];
		pne.set(CobolNum.valueOf(toString(), isDecPointComma, errorVar), false, false);
		return errorVar[0];
	}

	/**
	 * Generic move: the target is grown to this length through allocMemory, the bytes are copied
	 * against the target's own length, and then dynSet is given this field. Like the other moveTo
	 * overloads it returns the source, not the target.
	 */
	public CobolVar moveTo(CobolVar cobVar) {
		int len = getLen();
		cobVar.allocMemory(len);
		cobVar.set(getMemory(), getOffset(), len, cobVar.getLen(), true);
		cobVar.dynSet(this);
		return this;
	}

	public CobolVar moveTo(PicX picx) {
		picx.set(this);
		return this;
	}

	public CobolVar moveTo(PicN picn) {
		picn.set(this);
		return this;
	}

	void internalSet(CobolVar srcVar) {
		srcVar.moveTo(this);
	}

	/**
	 * Renders the number as digits without a decimal point, nLen = integer digits plus scale.
	 * Example: field length 8, intLength 3, scale 2 gives nLen 5, len 8 and d 3; a justified field
	 * fills bytes 0 to 2 with fill and takes all 8, while others take the 5 bytes from offset 3.
	 * If the field is shorter than nLen, len equals nLen, d is 0 and all rendered bytes are passed
	 * on.
	 */
	protected void set(NumericVar num) {
		int nLen = num.intLength() + num.scale();
		int len = Math.max(getLength(), nLen);
		byte[] src = new byte[len];
		num.num().toCobolByteArray(src, len);
		int d = len - nLen;
		if (d > 0) {
			if (isJustified) {
				Factory.myFill(src, 0, d, fill);
				set(src, 0, len, true);
			} else {
				set(src, d, nLen, true);
			}
		} else {
			set(src, 0, len, true);
		}
	}

	/**
	 * Copies the other field's raw bytes with no conversion.
	 */
	protected void set(PicX px) {
		set(px.getMemory(), px.getOffset(), px.getLen(), true);
	}

	protected void set(PicNumEdit pne) {
		set(pne.getMemory(), pne.getOffset(), pne.getLen(), true);
	}

	public CobolVar moveTo(NumericVar numVar) {
		if (getLength() > 18) {
			CobolNum num = CobolNum.noo(toString());
			numVar.set(num);
		} else {
			try {
				numVar.set(tolongChecked());
			} catch (NumberFormatException nfe) {
				try {
					numVar.set(todouble());
				} catch (NumberFormatException nfe2) {
					super.moveTo((CobolVar)numVar);
				}
			}
		}
		return this;
	}

	/**
	 * Same length split as moveTo(NumericVar); when a byte is rejected, the edited field is set
	 * from this field directly instead.
	 */
	public CobolVar moveTo(PicNumEdit picVar) {
		if (getLength() > 18) {
			CobolNum num = CobolNum.noo(toString());
			picVar.set(num);
		} else {
			try {
				picVar.set(tolongChecked());
			} catch (NumberFormatException nfe) {
				picVar.set(this);
			}
		}
		return this;
	}

	/**
	 * X2UD moves copy bytes without numeric conversion; an edited target gets the whole field
	 * through setBytes.
	 */
	public CobolVar moveToX2UD(PicNumEdit picVar) {
		picVar.setBytes(getMemory(), getOffset(), getLen());
		return this;
	}

	public CobolVar moveToX2UD(NumericVar numVar) {
		moveToX2UD(getMemory(), getOffset(), getLen(), numVar);
		return this;
	}

	/**
	 * Encodes the string with encoding and byte-copies it; an unsupported encoding is rethrown as
	 * VelteraRuntimeException.
	 */
	private static void moveToX2UD(String s, NumericVar dest) {
		try {
			byte[] mem = s.getBytes(encoding);
			moveToX2UD(mem, 0, mem.length, dest);
		} catch (UnsupportedEncodingException ue) {
			throw new VelteraRuntimeException(ue);
		}
	}
	/**
	 * Right-aligns the source bytes in the destination's integer digits and fills its decimal
	 * digits with EncBytes.C_0, writing intLen + decLen bytes in all. A short source is padded on
	 * the left with C_0; a long one keeps only its rightmost intLen bytes. E.g. intLen 5, decLen
	 * 2, source "123" gives C_0 C_0 1 2 3 C_0 C_0, and source "1234567" keeps "34567".
	 */
	private static void moveToX2UD(byte[] srcMem, int srcOffs, int srcLen,
			NumericVar dest) {
		byte[] memory = dest.getMemory();
		int offset = dest.getOffset();
		int intLen = dest.intLen;
		int decLen = dest.decLen;
		int mlen;
		if (intLen > srcLen) {
			for (int i = (intLen - srcLen); i > 0; i--) {
				memory[offset++] = EncBytes.C_0;
			}
			mlen = srcLen;
		} else {
			srcOffs += (srcLen - intLen);
			mlen = intLen;
		}
		for (int i = 0; i < mlen; i++) {
			memory[offset++] = srcMem[srcOffs++];
		}
		if (decLen > 0) {
			for (int i = decLen; i > 0; i--) {
				memory[offset++] = EncBytes.C_0;
			}
		}
	}

	/**
	 * charByte false: numeric receivers are set from text instead of by byte copy.
	 */
	public boolean unstring(CobolVar[] delims, boolean[] all,
			CobolVar[] dest, CobolVar[] delimDest, NumericVar[] countDest,
			NumericVar ptrVar, NumericVar tallyVar) {
		return unstring(delims, all, dest, delimDest, countDest, ptrVar, tallyVar, false);
	}
	/**
	 * Text-based split on delimiters. When ptrVar is given, ptr is the 1-based position of the
	 * next unread character: with pointer 1 and source "AB,CD", taking "AB" and the comma moves
	 * ptr to 4. Returns true if the pointer is out of range or receivers run out while text
	 * remains, else false.
	 */
	public boolean unstring(CobolVar[] delims, boolean[] all,
			CobolVar[] dest, CobolVar[] delimDest, NumericVar[] countDest,
			NumericVar ptrVar, NumericVar tallyVar, boolean charByte) {
		String source = this.toString();
		int ptr = 0;
		if (ptrVar != null) {
			ptr=ptrVar.toint();
			// An out-of-range pointer returns true before any receiver, pointer or tally is
			// touched.
			if (ptr < 1 || ptr > source.length()) {
				return true;
			}
			source = source.substring(ptr - 1);
		}
		String[] delimsStr = new String[delims.length];
		for (int i = 0; i < delims.length; i++) {
			delimsStr[i] = myToString(delims[i]);
		}
		int tally = 0;
		// The loop also stops when the text is used up; if a delimiter ends the text, later
		// receivers and their counts stay unchanged.
		main: while (source.length() > 0) {
			// Every receiver is filled but text remains: store tally and pointer and report
			// overflow.
			if (tally == dest.length) {
				if (tallyVar != null) {
					tallyVar.set(tally + tallyVar.toint());
				}
				if (ptrVar != null) {
					ptrVar.set(ptr);
				}
				return true;
			}
			int delimIdx[] = new int[1];
			// idx is where the matched delimiter starts in the remaining text, and delimIdx[0]
			// tells which delimiter matched.
			int idx = indexOf(source, delimsStr, delimIdx);
			if (idx != -1) {
				if (charByte && dest[tally] instanceof NumericVar) {
					moveToX2UD(source.substring(0, idx), (NumericVar)dest[tally]);
				} else {
					dest[tally].set(source.substring(0, idx));
				}
				if (delimDest[tally] != null) {
					if (charByte && delimDest[tally] instanceof NumericVar) {
						moveToX2UD(delimsStr[delimIdx[0]], (NumericVar)delimDest[tally]);
					} else {
						delimDest[tally].set(delimsStr[delimIdx[0]]);
					}
				}
				if (countDest[tally] != null) {
					// The count is the number of characters before the delimiter.
					countDest[tally].set(idx, 0, false, false);
				}
				tally++;
				int delimLen = delimsStr[delimIdx[0]].length();
				source = source.substring(idx + delimLen);
				ptr += (idx + delimLen);
				// With ALL, back-to-back repeats of the matched delimiter are skipped, so "A,,,B"
				// with ALL "," gives A then B instead of empty fields.
				if (all[delimIdx[0]]) {
					while (source.startsWith(delimsStr[delimIdx[0]])) {
						source = source.substring(delimLen);
						ptr += delimLen;
					}
				}
			} else {
				// No delimiter left: the rest of the text goes to the current receiver, its
				// delimiter receiver is blanked (zeroed if numeric in charByte mode), and counts
				// of all later receivers are set to 0.
				if (delimDest[tally] != null) {
					if (charByte && delimDest[tally] instanceof NumericVar) {
						delimDest[tally].setZero();
					} else {
						delimDest[tally].setSpace();
					}
				}
				int srcLen = source.length();
				if (charByte && dest[tally] instanceof NumericVar) {
					moveToX2UD(source, (NumericVar)dest[tally]);
				} else {
					dest[tally].set(source);
				}
				if (countDest[tally] != null) {
					countDest[tally].set(srcLen);
				}
				for (int i = tally + 1; i < countDest.length; i++) {
					if (countDest[i] != null) {
						countDest[i].set(0);
					}
				}
				ptr += srcLen;
				tally++;
				break main;
			}
		}
		if (tallyVar != null) {
			tallyVar.set(tally + tallyVar.toint());
		}
		if (ptrVar != null) {
			ptrVar.set(ptr);
		}
		return false;
	}

	public boolean unstringByte(CobolVar[] delims, boolean[] all,
			CobolVar[] dest, CobolVar[] delimDest, NumericVar[] countDest,
			NumericVar ptrVar, NumericVar tallyVar) {
		return unstringByte(delims, all, dest, delimDest, countDest, ptrVar, tallyVar, false);
	}

	/**
	 * Same split on raw bytes. Here ptr is an absolute buffer index plus one and is turned back
	 * into a field position by subtracting mem.offs. E.g. field offset 10 and pointer 1 give ptr
	 * 11; a delimiter found at index 13 makes l = 3, covering indices 10 to 12.
	 */
	public boolean unstringByte(CobolVar[] delims, boolean[] all,
			CobolVar[] dest, CobolVar[] delimDest, NumericVar[] countDest,
			NumericVar ptrVar, NumericVar tallyVar, boolean charByte) {
		ByteBuffer mem = new ByteBuffer(getMemory(), getOffset(), getEnd());
		int ptr;
		if (ptrVar != null) {
			ptr = ptrVar.toint();
			if (ptr < 1 || ptr > mem.len) {
				return true;
			}
			ptr += mem.offs;
		} else {
			ptr = mem.offs + 1;
		}
		ByteBuffer[] delimsStr = new ByteBuffer[delims.length];
		for (int i = 0; i < delims.length; i++) {
			delimsStr[i] = new ByteBuffer(delims[i].getMemory(),
					delims[i].getOffset(), delims[i].getEnd());
		}
		int tally = 0;
		// Runs while index ptr - 1 is still before mem.end.
		main: while (ptr <= mem.end) {
			if (tally == dest.length) {
				if (tallyVar != null) {
					tallyVar.set(tally + tallyVar.toint());
				}
				if (ptrVar != null) {
					ptrVar.set(ptr - mem.offs);
				}
				return true;
			}
			int delimIdx[] = new int[1];
			int idx = indexOf(mem, ptr - 1, delimsStr, delimIdx);
			if (idx != -1) {
				int l = idx - ptr + 1;
				if (charByte && dest[tally] instanceof NumericVar) {
					moveToX2UD(mem.buf, ptr - 1, l, (NumericVar)dest[tally]);
				} else {
					dest[tally].setBytes(mem.buf, ptr - 1, l);
				}
				if (delimDest[tally] != null) {
					if (charByte && delimDest[tally] instanceof NumericVar) {
						moveToX2UD(mem.buf, idx, delimsStr[delimIdx[0]].len,
								(NumericVar)delimDest[tally]);
					} else {
						delimDest[tally].setBytes(mem.buf, idx, delimsStr[delimIdx[0]].len);
					}
				}
				if (countDest[tally] != null) {
					countDest[tally].set(l);
				}
				tally++;
				ptr = idx + delimsStr[delimIdx[0]].len + 1;
				if (all[delimIdx[0]]) {
					while (startsWith(mem, ptr - 1, delimsStr[delimIdx[0]])) {
						ptr += delimsStr[delimIdx[0]].len;
					}
				}
			} else {
				if (delimDest[tally] != null) {
					if (charByte && delimDest[tally] instanceof NumericVar) {
						delimDest[tally].setZero();
					} else {
						delimDest[tally].setSpace();
					}
				}
				// Takes the bytes from index ptr - 1 up to mem.end.
				int l = mem.end - ptr + 1;
				if (charByte && dest[tally] instanceof NumericVar) {
					moveToX2UD(mem.buf, ptr - 1, l, (NumericVar)dest[tally]);
				} else {
					dest[tally].setBytes(mem.buf, ptr - 1, l);
				}
				if (countDest[tally] != null) {
					countDest[tally].set(l);
				}
				for (int i = tally + 1; i < countDest.length; i++) {
					if (countDest[i] != null) {
						countDest[i].set(0);
					}
				}
				ptr = mem.end + 1;
				tally++;
				break main;
			}
		}
		if (tallyVar != null) {
			tallyVar.set(tally + tallyVar.toint());
		}
		if (ptrVar != null) {
			ptrVar.set(ptr - mem.offs);
		}
		return false;
	}

	public boolean unstring(CobolVar[] dest, NumericVar ptrVar,
			NumericVar tallyVar) {
		return unstring(dest, ptrVar, tallyVar, false);
	}
	/**
	 * Without delimiters each receiver takes getLength() characters in turn, and the one that
	 * reaches the end takes the rest; ptr is 0-based and stored plus one. E.g. "ABCDEFG" into two
	 * 3-character receivers gives "ABC" and "DEF", sets the pointer to 7 and returns true, since
	 * "G" remains.
	 */
	public boolean unstring(CobolVar[] dest, NumericVar ptrVar,
			NumericVar tallyVar, boolean charByte) {
		String source = this.toString();
		int ptr = 0;
		int tally = 0;
		int srcLen = source.length();
		if (ptrVar != null) {
			ptr = ptrVar.toint() - 1;
			if (ptr < 0 || ptr >= srcLen) {
				return true;
			}
		}
		while (tally < dest.length && ptr < srcLen) {
			int destLen = dest[tally].getLength();
			if (ptr + destLen < srcLen) {
				if (charByte && dest[tally] instanceof NumericVar) {
					moveToX2UD(source.substring(ptr, ptr + destLen),
							(NumericVar)dest[tally]);
				} else {
					dest[tally].set(source.substring(ptr, ptr + destLen));
				}
				ptr += destLen;
			} else {
				if (charByte && dest[tally] instanceof NumericVar) {
					moveToX2UD(source.substring(ptr), (NumericVar)dest[tally]);
				} else {
					dest[tally].set(source.substring(ptr));
				}
				ptr = srcLen;
			}
			tally++;
		}
		if (ptrVar != null) {
			ptrVar.set(ptr + 1);
		}
		if (tallyVar != null) {
			tallyVar.set(tally + tallyVar.toint());
		}
		return ptr < srcLen;
	}

	public boolean unstringByte(CobolVar[] dest, NumericVar ptrVar,
			NumericVar tallyVar) {
		return unstringByte(dest, ptrVar, tallyVar, false);
	}

	/**
	 * Byte version of the fixed-length split; it uses getLen and the absolute ptr scheme of the
	 * delimited byte version.
	 */
	public boolean unstringByte(CobolVar[] dest, NumericVar ptrVar,
			NumericVar tallyVar, boolean charByte) {
		ByteBuffer mem = new ByteBuffer(getMemory(), getOffset(), getEnd());
		int tally = 0;
		int ptr;
		if (ptrVar != null) {
			ptr = ptrVar.toint();
			if (ptr < 1 || ptr > mem.len) {
				return true;
			}
			ptr += mem.offs;
		} else {
			ptr = mem.offs + 1;
		}
		while (tally < dest.length && ptr <= mem.end) {
			int destLen = dest[tally].getLen();
			if (ptr + destLen <= mem.end) {
				if (charByte && dest[tally] instanceof NumericVar) {
					moveToX2UD(mem.buf, ptr - 1, destLen, (NumericVar)dest[tally]);
				} else {
					dest[tally].setBytes(mem.buf, ptr - 1, destLen);
				}
				ptr += destLen;
			} else {
				if (charByte && dest[tally] instanceof NumericVar) {
					moveToX2UD(mem.buf, ptr - 1, mem.end - ptr + 1,
							(NumericVar)dest[tally]);
				} else {
					dest[tally].setBytes(mem.buf, ptr - 1, mem.end - ptr + 1);
				}
				ptr = mem.end + 1;
			}
			tally++;
		}
		if (ptrVar != null) {
			ptrVar.set(ptr - mem.offs);
		}
		if (tallyVar != null) {
			tallyVar.set(tally + tallyVar.toint());
		}
		return ptr <= mem.end;
	}

	/**
	 * Default initialization:
	 * all characters to space are moved
	 */
	public void defaultInitialize() {
		this.setSpace();
	}

	protected void initialize(int[] cats, CobolVar[] vars) {
		// ALL_TO_VALUE is matched by identity, not by contents. Only the first var whose category
		// is ALPHANUMERIC is moved in, and with no vars the field becomes spaces.
		if (cats == ALL_TO_VALUE && dynValue != null) {
			this.setValue(dynValue);
		} else if (vars != null) {
			// cats and vars are read at the same index, so vars needs an entry at the first
			// ALPHANUMERIC position.
			for (int i = 0; i < cats.length; i++) {
				if (cats[i] == ALPHANUMERIC) {
					vars[i].moveTo(this);
					break;
				}
			}
		} else {
			setSpace();
		}
	}

	/**
	 * Renders the number into a 48-byte buffer as intLen + decLen digits and compares bytewise; if
	 * that sum is negative the full 48 bytes are used.
	 */
	public int compareTo(NumericVar nv) {
		int nvLen = nv.intLen + nv.decLen;
		byte[] buf = new byte[48];
		if (nvLen < 0) {
			nvLen = buf.length;
		}
		nv.num().toCobolByteArray(buf, nvLen);
		return compareTo(buf, 0, nvLen);
	}
	/**
	 * Same as above, compared through the given collating sequence.
	 */
	public int compareTo(NumericVar nv, int[] collSeq) {
		int nvLen = nv.intLen + nv.decLen;
		byte[] buf = new byte[48];
		if (nvLen < 0) {
			nvLen = buf.length;
		}
		nv.num().toCobolByteArray(buf, nvLen);
		return compareTo(buf, 0, nvLen, collSeq);
	}

	void updateMemory(byte[] b) {
		// Nothing to do
	}

	/**
	 * Hashes the trimmed text, so values differing only in leading or trailing blanks hash alike.
	 */
	public int hashCode() {
		return toString().trim().hashCode();
	}

	/**
	 * A String is compared with the trimmed contents but is not trimmed itself, so contents "AB  "
	 * equal "AB" but not "AB ".
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PicX) {
			return compareTo((PicX)obj) == 0;
		} else if (obj instanceof String) {
			return toString().trim().equals(obj);
		} else {
			return false;
		}
	}

	/**
	 * Asks the other var to compare itself with this one and negates the result, keeping the order
	 * of this field first.
	 */
	int internalCompare(ICobolVar obj) {
		return -((CobolVar)obj).compareTo(this);
	}

	/**
	 * The offset views narrow the CobolVar helper results to PicX, as the at accessors do.
	 */
	public PicX offs(int newOffs) {
		return (PicX)intOffs(newOffs);
	}
	public PicX offsNC(int newOffs) {
		return (PicX)intOffsNC(newOffs);
	}
}
