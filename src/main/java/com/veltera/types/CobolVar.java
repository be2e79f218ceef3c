/*
 * Abstract base for a fixed-layout data item. Each item is a window (current offset and length)
 * into a byte array held by a MemMan, and is linked to its parent, its children and its redefines.
 * Subscripting turns 1-based indexes into a byte offset from per-dimension strides. Depending on
 * the arrayCheck and substringCheck settings, out-of-range indexes throw, are logged, or are
 * ignored. Items marked dynamic keep one separate memory block per element inside nested Vectors,
 * grown on first access. The byte and text routines for moving, comparing, INSPECT, EXAMINE and
 * STRING all read and write through the same shared memory, so a write through one view shows in
 * every view that shares the array.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.CobValue;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.FuzzyRegexp;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicAnyLength;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.IXMLAttributes;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class CobolVar implements CobValue, ICobolVar, RuntimeErrorsNumbers, Cloneable, Handle, Serializable {

	private static final long serialVersionUID = 123L;

	public static final int ALPHABETIC = 1;
	public static final int ALPHANUMERIC = 2;
	public static final int ALPHANUMERIC_EDITED = 3;
	public static final int NUMERIC = 4;
	public static final int NUMERIC_EDITED = 5;
	
  /**
   * Callback used by search and searchAll. evaluate() returns a value above -1 to stop a linear
   * search and be returned. compareTo() returns a sign that steers the binary search: positive
   * moves down, negative moves up, zero means found.
   */
  public interface SearchObject {
    public int evaluate();
    public int compareTo();
  }

	/**
	 * Immutable view of bytes buf[offs..end). Positions stay absolute array indexes rather than
	 * being rebased to zero, so the byte routines can compare them directly with delimiter indexes
	 * computed on the same array.
	 */
	static final class ByteBuffer {
		final byte buf[];
		final int offs;
		final int end;
		final int len;
		ByteBuffer(byte[] bytes, int start, int stop) {
			buf = bytes;
			offs = start;
			end = stop;
			len = stop - start;
		}
	}

	/**
	 * Holder for one dynamic-table element. A null slot in the Vector means the element does not
	 * exist. An Element whose obj is still null gets its memory allocated lazily in intDyAt.
	 */
	private static class Element implements Serializable {
	  public MemMan obj;
	}

	/**
	 * Storage of one dynamic table. memory is a Vector nested one level per dimension, and its
	 * leaves are Elements holding length bytes each. capacity[0] is the current element count;
	 * capacityVar, when it has memory, mirrors that count.
	 */
	private static class DynamicTableMemory implements Serializable {
	  Vector memory;
	  final int length;
	  /**
	   * Kept as a one-slot array so that link() can share the same counter object between two
	   * tables; a capacity change made through either table is then seen by both.
	   */
	  int capacity[] = new int[] { 0 };
	  final CobolVar capacityVar;
	  final int upperLimit;
	  final boolean initialized;
	  int dimensions[];
	  DynamicTableMemory(int len, CobolVar capVar, int uLimit, boolean init, int[] dims) {
	    length = len;
	    capacityVar = capVar;
	    upperLimit = uLimit;
	    initialized = init;
	    dimensions = dims;
	    // Starts with an empty Vector and capacity 0, and writes 0 into the capacity variable if
	    // it is allocated.
	    initialize(null);
	  }
	  /**
	   * A null idxs clears the whole table and resets capacity to 0. Otherwise it removes only the
	   * element or subtree at that 1-based index path.
	   */
	  void initialize(int idxs[]) {
	    if (idxs == null) {
	      if (memory != null) {
	        memory.clear();
	      } else {
	        memory = new Vector();
	      }
	      capacity[0] = 0;
	      // The capacity variable is written only when its byte array exists, so an unallocated
	      // capacity item is left alone.
	      if (capacityVar != null && capacityVar.getMemory() != null) {
	        capacityVar.set(capacity[0]);
	      }
	    } else {
	      initialize(memory, 0, idxs);
	    }
	  }
	  /**
	   * Returns the non-null size of the Vectors found at depth dimensions.length, taking the
	   * largest when there are several. Called with depth 1 on memory, a two-dimensional table
	   * whose rows hold 3 and 5 elements gives 5; a one-dimensional table gives its own trimmed
	   * size.
	   */
	  private int getMaxCapacity(Vector vec, int depth) {
	    int Return = 0, sub;
	    int size = vectorSize(vec);
	    if (depth == dimensions.length) {
	      return size;
	    } else {
	      Object item;
	      for (int i = 0; i < size; i++) {
	        item = vec.elementAt(i);
	        if (item instanceof Vector) {
	          if ((sub = getMaxCapacity((Vector) item, depth + 1)) > Return) {
	            Return = sub;
	          }
	        }
	      }
	    }
	    return Return;
	  }
	  /**
	   * Walks idxs down the nested Vectors and nulls the slot at the last index, if that slot
	   * exists. Capacity is recomputed only when the removed index was the last counted one or a
	   * whole subtree went. Example for one dimension with capacity 4: removing [4] gives 3, while
	   * removing [2] leaves 4.
	   */
	  private void initialize(Vector vec, int depth, int idxs[]) {
	    Vector sub;
	    int idx = idxs[depth] - 1;
	    if (idxs.length == ++depth) {
	      if (idx < vec.size()) {
	        vec.set(idx, null);
	      }
	      // In a multi-dimensional table the capacity is recalculated and can only go down here;
	      // in a one-dimensional table it is simply decremented.
	      if (idx == (capacity[0] - 1) || idxs.length < dimensions.length) {
	        boolean decrCapacity = false;
	        if (dimensions.length > 1) {
	          int c = getMaxCapacity(memory, 1);
	          if (c < capacity[0]) {
	            capacity[0] = c;
	            decrCapacity = true;
	          }
	        } else {
	          capacity[0]--;
	          decrCapacity = true;
	        }
	        if (decrCapacity && (capacityVar != null && capacityVar.getMemory() != null)) {
	          capacityVar.set(capacity[0]);
	        }
	      }
	    } else {
	      // A path that runs into a missing sub-Vector ends the walk without changing anything.
	      if (idx < vec.size() && (sub = (Vector) vec.elementAt(idx)) != null) {
	          initialize(sub, depth, idxs);
	      }
	    }
	  }
	  /**
	   * Makes this table view the same elements as src. The capacity array is shared, the capacity
	   * variables are linked, and memory points either at src's root or at the sub-Vector reached
	   * by srcCurIdxs. getVec creates that sub-Vector when it is missing.
	   */
	  void link(DynamicTableMemory src, int srcCurIdxs[]) {
	    capacity = src.capacity;
	    if (capacityVar != null && src.capacityVar != null) {
	      capacityVar.link(src.capacityVar);
	    }
	    if (srcCurIdxs != null) {
	      memory = getVec(src.memory, 0, srcCurIdxs);
	    } else {
	      memory = src.memory;
	    }
	  }
	  /**
	   * Deep copy from src into dest. Trailing null slots in src are dropped and dest is resized
	   * to the trimmed size, which cuts off any extra dest entries. Leaves are copied byte by byte
	   * into dest's own Element, allocating one if needed, so the two tables never share element
	   * memory.
	   */
	  void moveTo(Vector src, Vector dest, int dix) {
	    int i, size;
	    size = src.size();
	    while (size > 0) {
	      if (src.elementAt(size - 1) == null) {
	        size--;
	      } else {
	        break;
	      }
	    }
	    dest.setSize(size);
	    Object item;
	    Vector sub;
      Element elem;
	    for (i = 0; i < size; i++) {
	      if ((item = src.elementAt(i)) == null) {
	        dest.set(i, null);
	      } else if (item instanceof Vector) {
	        if ((sub = (Vector) dest.elementAt(i)) == null) {
	          sub = new Vector();
	        }
	        dest.set(i, sub);
	        moveTo((Vector) item, sub, dix+1);
	      } else {
          if ((elem = (Element) dest.elementAt(i)) == null) {
            elem = new Element();
            elem.obj = new MemMan(new byte[length]);
            dest.set(i,elem);
          }
          // Both sides hold blocks of this table's element length, which the caller has already
          // checked against dest.
          Factory.myArraycopy(((Element) item).obj.getMemory(),0,elem.obj.getMemory(),0,length);
	      }
	    }
	    // Records the count copied at this depth in this instance's dimensions. For nested levels,
	    // the count of the last row visited is what remains.
	    dimensions[dix] = i;
	  }
	  /**
	   * Copies this table, or the sub-table at srcCurIdxs, into dest, or into dest's sub-table at
	   * dstCurIdxs. Nothing happens when the element lengths differ. Afterwards the counts below
	   * each prefix are copied across. Example: with srcCurIdxs [2] on a two-dimensional table and
	   * no destination prefix, dest.dimensions[0] receives dimensions[1].
	   */
	  void moveTo(DynamicTableMemory dest, int srcCurIdxs[], int dstCurIdxs[]) {
	    if (length != dest.length) {
	      return;
	    }
  	  Vector vSrc = memory;
  	  if (srcCurIdxs != null) {
  	    vSrc = getVec(vSrc, 0, srcCurIdxs);
  	  }
  	  Vector vDst = dest.memory;
  	  if (dstCurIdxs != null) {
        vDst = getVec(vDst, 0, dstCurIdxs);
      }
  	  int i,j;
  	  // The source prefix length is the depth the recursive copy starts at, so the counts it
  	  // records line up with the right dimensions.
  	  i = srcCurIdxs != null ? srcCurIdxs.length : 0;
  	  moveTo(vSrc, vDst, i);
  	  j = dstCurIdxs != null ? dstCurIdxs.length : 0;
  	  while (i < dimensions.length) {
  	    dest.dimensions[j] = dimensions[i];
  	    i++;
  	    j++;
  	  }
	  }
	  /**
	   * Compares this table, or its sub-table at thisIdxs, with the matching part of other. getVec
	   * creates any missing path.
	   */
	  int compareTo(DynamicTableMemory other, int thisIdxs[], int otherIdxs[]) {
  	  Vector vThis = memory;
  	  if (thisIdxs != null) {
  	    vThis = getVec(vThis, 0, thisIdxs);
  	  }
  	  Vector vOther = other.memory;
  	  if (otherIdxs != null) {
  	    vOther = getVec(vOther, 0, otherIdxs);
      }
  	  return compareTo(vThis, vOther, thisIdxs != null ? thisIdxs.length : 0);
	  }
	  /**
	   * Trailing null slots are ignored. A table with more live slots is greater by the difference
	   * in counts. Position by position, a missing element sorts below a present one, nested
	   * Vectors are compared recursively, and leaves are compared byte by byte. Two empty tables
	   * return 0.
	   */
	  int compareTo(Vector vThis, Vector vOther, int dix) {
	    int sizeThis, sizeOther, i, d;
	    sizeThis = vThis.size();
	    while (sizeThis > 0) {
	      if (vThis.elementAt(sizeThis - 1) == null) {
	        sizeThis--;
	      } else {
	        break;
	      }
	    }
	    sizeOther = vOther.size();
	    while (sizeOther > 0) {
	      if (vOther.elementAt(sizeOther - 1) == null) {
	        sizeOther--;
	      } else {
	        break;
	      }
	    }
	    if ((d = sizeThis - sizeOther) != 0) {
	      return d;
	    }
	    Object item;
	    Element elem;
	    Vector sub;
	    for (i = 0; i < sizeThis; i++) {
	      if ((item = vThis.elementAt(i)) == null) {
	        if (vOther.elementAt(i) != null) {
	          return -1;
	        }
	      } else if (item instanceof Vector) {
	        if ((sub = (Vector) vOther.elementAt(i)) == null) {
	          return 1;
	        }
	        if ((d = compareTo((Vector) item, sub, dix+1)) != 0) {
	          return d;
	        }
	      } else {
          if ((elem = (Element) vOther.elementAt(i)) == null) {
            return 1;
          }
          if ((d=CobolVar.compareTo(((Element) item).obj.getMemory(),0,length, 
                             elem.obj.getMemory(),0,length)) != 0) {
            return d;
          }
	      }
	    }
	    return d;
	  }
	}

	/**
	 * Empty categories array passed to the abstract initialize when a dynamic element has to be
	 * reset to its declared values; the subclasses decide how an empty list is read.
	 */
	static final int ALL_TO_VALUE[] = new int[0];

	/**
	 * Option codes for each INSPECT operand. The EXAM_ aliases map EXAMINE modes onto the same
	 * values, so EXAM_UNTIL_FIRST shares the value of INSP_CHARACTERS.
	 */
	public static final int INSP_ALL = 1;
	public static final int INSP_LEADING = 2;
	public static final int INSP_FIRST = 3;
	public static final int INSP_CHARACTERS = 4;

	/**
	 * Codes returned by getFigurativeType. The base class reports FIG_NONE, and moveToTable treats
	 * FIG_SPACE specially.
	 */
	protected static final int FIG_NONE = -1;
	protected static final int FIG_SPACE = -2;
	protected static final int FIG_ZERO = -3;
	protected static final int FIG_QUOTE = -4;

  public static final int EXAM_ALL = INSP_ALL;
  public static final int EXAM_LEADING = INSP_LEADING;
  public static final int EXAM_FIRST = INSP_FIRST;
  public static final int EXAM_UNTIL_FIRST = INSP_CHARACTERS;


	/**
	 * Space byte in the configured encoding. It pads short moves and stands in for the missing
	 * bytes when comparing operands of unequal length. It is assigned in a later static block
	 * because it needs encoding first.
	 */
	static final byte fill;
	public static final String FILLER = "FILLER";

	/**
	 * Item name; an unnamed item gets the FILLER constant itself, and literals and substrings get
	 * marker names.
	 */
	protected String name;
	/**
	 * offset is the base position of the item, or of element 1 for a table, after linking.
	 * offsetOrig is the declared position that each relink rebases from. curOffset is where the
	 * item currently points, which differs from offset after subscripting.
	 */
	private int offset;
	private int offsetOrig;
	/**
	 * Children are built with their parent's MemMan, so a whole record reads and writes one array
	 * until linkRecur rebinds it.
	 */
	protected MemMan memory;
	private CobolVar parent;
	protected boolean byValue;
	protected int curOffset;
	/**
	 * Declared maximum length; getLen subtracts the bytes left unused by depending tables inside
	 * the item.
	 */
	private int varLen;
	/**
	 * Occurrence count and byte stride per dimension, outermost first. For a table with a
	 * depending count, dimensions[0] is overwritten with the current count on access.
	 */
	protected int dimensions[];
	protected int dimensionsSize[];
	protected boolean isDecPointComma;
	/**
	 * Byte used as the decimal point; the constructors switch it to the comma byte when the
	 * decimal point is a comma.
	 */
	protected byte DPOINT = EncBytes.C_POINT;
	/**
	 * redefines holds items moved out of children by setAsRedefines; linkRecur still rebinds them
	 * with the parent.
	 */
	private Vector children;
	private Vector redefines;
	protected boolean isFinal;
	protected boolean isJustified;
  protected boolean isSqlBinary=false;

	/**
	 * dependingOn supplies the current first-dimension count. maxDimension keeps the declared
	 * count used for bounds checks. containedDepending lists direct children whose length varies,
	 * and getLen uses it.
	 */
	private CobolVar dependingOn;
	private Vector containedDepending;
	private int maxDimension;
	/**
	 * Check modes read from configuration: 1 throws on a bad index or substring, 0 does nothing,
	 * and -1 logs and goes on.
	 */
	protected static int arrayCheck;
	protected static int substringCheck;
	/**
	 * When true, sub with a length of zero or less returns the rest of the item; when false it
	 * returns an empty item.
	 */
	protected static final boolean substr0lenAll;
	static {
    // Only the first character of the setting is tested. Y/S/T/1 turn checking on and N/F/0 turn
    // it off; anything else is read again as an integer, so a value of -1 selects the logging
    // mode.
    char tmp = Config.getProperty("veltera.array_check","N").charAt(0);
    if (tmp == 'Y' || tmp == 'y' || tmp == 'S' || tmp == 's' || tmp == 'T' || tmp == 't' || tmp == '1') {
      arrayCheck = 1;
    } else if (tmp == 'N' || tmp == 'n' || tmp == 'F' || tmp == 'f' || tmp == '0') {
      arrayCheck = 0;
    } else {
      arrayCheck = Config.getProperty("veltera.array_check",0);
    }
    tmp = Config.getProperty("veltera.substring_check","veltera.substring.check","N").charAt(0);
    if (tmp == 'Y' || tmp == 'y' || tmp == 'S' || tmp == 's' || tmp == 'T' || tmp == 't' || tmp == '1') {
      substringCheck = 1;
    } else if (tmp == 'N' || tmp == 'n' || tmp == 'F' || tmp == 'f' || tmp == '0') {
      substringCheck = 0;
    } else {
      substringCheck = Config.getProperty("veltera.substring_check","veltera.substring.check",0);
    }
    substr0lenAll = Config.getProperty("veltera.substring.zero_len_all",true);
	}
	public static final String encoding;
	static {
	  // Uses the configured name, or else the default encoding reported by an OutputStreamWriter
	  // over a throwaway stream.
	  encoding = Config.getProperty("veltera.encoding", new OutputStreamWriter(new ByteArrayOutputStream()).getEncoding());
	}
	/**
	 * Returns the first byte of the string in the runtime encoding and turns an unknown encoding
	 * into a runtime error.
	 */
	public static byte getEncByte(String str) {
	  try {
	    return str.getBytes(encoding)[0];
	  } catch(UnsupportedEncodingException e) {
	    throw new VelteraRuntimeException(e);
	  }
	}
  static {
    // Must come after encoding is set, since getEncByte reads it.
    fill = getEncByte(" ");
  }

	/**
	 * dyMem is set only on the item that owns a dynamic table; the items below it have
	 * inDynamicTable set and find the owner by walking up their parents. dynamicVars lists every
	 * dynamic table registered beneath a group. dynValue is the value isDynamicDefault compares
	 * against.
	 */
	private DynamicTableMemory dyMem;
	protected boolean inDynamicTable;
	private Vector dynamicVars;
	CobolVar dynValue;

	/**
	 * curIdxs holds the indexes of the element this instance now addresses. cacheArray keeps
	 * per-element clones for intAt, keyed by the flattened 0-based index.
	 */
	private int curIdxs[];
	private XMLAttributes xml;
	private ArrayCache cacheArray;

  /**
   * Decodes exactly the current window with the runtime encoding, without trimming, so trailing
   * spaces stay in the result.
   */
  public String basicToString() {
    try {
      return new String(getMemory(),getOffset(),getLen(),encoding);
    } catch (UnsupportedEncodingException e) {
      throw new VelteraRuntimeException(e);
    }
  }
  public String toString() {
    return basicToString();
  }

	/**
	 * Child item: it registers with its parent and shares the parent's MemMan rather than getting
	 * its own array.
	 */
	public CobolVar(CobolVar parentVar, int off, int len, int dimSize[], int dim[], String name, boolean dPointComma) {
		this(parentVar, off, len, dimSize, dim, name, dPointComma, false);
	}

	public CobolVar(CobolVar parentVar, int off, int len, int dimSize[], int dim[], String name, boolean dPointComma,
			boolean isJust) {
		// Delegates to the private constructor for the common fields, then attaches to the parent
		// and adopts its memory.
		this(off, len, dimSize, dim, name, dPointComma, isJust);
		this.parent = parentVar;
		this.parent.addChild(this);
		memory = parentVar.memory;
	}

	public CobolVar(byte[] mem, int off, int len, int dimSize[], int dim[], String name, boolean dPointComma) {
		this(mem, off, len, dimSize, dim, name, dPointComma, false);
	}

	public CobolVar(byte[] mem, int off, int len, int dimSize[], int dim[], String name, boolean dPointComma,
			boolean isJust) {
		this(off, len, dimSize, dim, name, dPointComma, isJust);
		// Top-level item over a caller-supplied array, wrapped in a new MemMan.
		this.memory = new MemMan(mem);
	}

	/**
	 * Shared set-up for both public constructor chains. It records the geometry and, for tables,
	 * creates the element cache.
	 */
	private CobolVar(int off, int len, int dimSize[], int dim[], String name, boolean dPointComma, boolean isJust) {
		this.isJustified = isJust;
		this.offsetOrig = off;
		this.offset = off;
		this.curOffset = offset;
		this.varLen = len;
		this.dimensionsSize = dimSize;
		this.dimensions = dim;
		if (this.dimensions != null) {
		  int totSize = 1;
		  for (int j=0; j<dimensions.length; j++) {
		    totSize *= dimensions[j];
		  }
		  // The cache is sized to the element count plus one. For dimensions {3,4} that is 13.
		  totSize++;
		  cacheArray = ArrayCache.getInstance(totSize);
		}
		// A null or "FILLER" name is replaced by the FILLER constant itself, so initialize can
		// test for it with a reference comparison.
		if (name != null && !name.equals(FILLER)) {
			this.name = name;
		} else {
			this.name = FILLER;
		}
		this.isDecPointComma = dPointComma;
		if (isDecPointComma) {
			DPOINT = EncBytes.C_COMMA;
		}
	}

	/**
	 * Literal item over the encoded bytes of the text, at offset 0, with its length taken from the
	 * byte count.
	 */
	public CobolVar(String chars) {
	  try {
	    byte mem[] = chars.getBytes(encoding);
	    this.memory = new MemManX(mem);
	    this.varLen = mem.length;
	    this.name = "$" + "literal" + "$";
	  } catch (UnsupportedEncodingException e) {
	    throw new VelteraRuntimeException(e);
	  }
		this.isJustified = false;
	}

public CobolVar(byte[] str) {
  byte mem[] = str;
  this.memory = new MemManX(mem);
  this.varLen = mem.length;
  this.name = "$" + "literal" + "$";
  this.isJustified = false;
}

	/**
	 * One-byte literal repeated by callers. It keeps only the low 8 bits of ch.
	 */
	public CobolVar(int ch) {
		this.memory = new MemManX(new byte[] { (byte) ch });
		this.varLen = 1;
		this.name = "$" + "all" + "$";
		this.isJustified = false;
	}

  /**
   * Shares cv's MemMan without changing offsets, children or caches.
   */
  public void useMemoryOf(CobolVar cv) {
    this.memory = cv.memory;
  }

	/**
	 * Window on an existing MemMan; sub() uses it so a substring writes through to the original
	 * bytes.
	 */
	protected CobolVar(MemMan memory, int offset, int len, boolean isDPointComma) {
		this.memory = memory;
		this.offset = offset;
		this.curOffset = offset;
		this.offsetOrig = offset;
		this.varLen = len;
		this.name = "$" + "sub" + "$";
		this.isJustified = false;
		this.isDecPointComma = isDPointComma;
		if (isDecPointComma) {
			DPOINT = EncBytes.C_COMMA;
		}
	}

	/**
	 * Registers a dynamic table at this group and at every ancestor, in registration order. link,
	 * dynSet and compareTo later pair two groups' lists entry by entry, so both groups must have
	 * registered their tables in the same order.
	 */
	protected void addDynamicVar(CobolVar dv) {
	  if (this.dynamicVars == null) {
	    this.dynamicVars = new Vector();
	  }
	  this.dynamicVars.addElement(dv);
	  if (this.parent != null) {
	    this.parent.addDynamicVar(dv);
	  }
	}
	protected void addChild(CobolVar ch) {
		if (this.children == null) {
			this.children = new Vector();
		}
		this.children.addElement(ch);
	}

	/**
	 * Example: varLen 250 with a depending table declaring 10 entries of 20 bytes and currently
	 * holding 4 gives 250 - 120 = 130.
	 */
	int getLen() {
	  if (this.containedDepending != null) {
			return varLen - this.getDependingDelta(null);
		}
		return this.varLen;
	}

	public int getMaxLength() {
		return this.varLen;
	}

	/**
	 * Hook for subclasses that cache values derived from curOffset or the length; it is called
	 * after every reposition.
	 */
	protected void updateEnd() {
	}

	int getEnd() {
		return this.curOffset + this.getLen();
	}

	public ICobolVar intICopy() {
	  return this.intCopy();
	}

	/**
	 * Detached copy: a clone with no parent, offset 0, no dimensions, and its own memory holding
	 * the current getLen bytes. The clone is shallow, so reference fields such as children still
	 * point at the original objects. Returns null if cloning is refused.
	 */
	public CobolVar intCopy() {
		CobolVar cv;
		try {
			byte mem[] = getMemory();
			cv = (CobolVar) this.clone();
			cv.name = this.name + "$copy";
			cv.parent = null;
			cv.offsetOrig = 0;
			cv.curOffset = 0;
			cv.offset = 0;
			cv.updateEnd();
			cv.dimensionsSize = null;
			cv.dimensions = null;
			if (mem != null) {
				int len = this.getLen();
				cv.memory = new MemMan(this.memory, len);
				Factory.myArraycopy(mem, this.curOffset, cv.memory.getMemory(), cv.curOffset, len);
			}
		} catch (CloneNotSupportedException cloneNotSupportedException) {
			cv = null;
		}
		return cv;
	}

	/**
	 * A byte[] rebinds this whole subtree onto that array, with offsets reset to their declared
	 * values. A CobolVar links by reference. null leaves the item with a MemMan over no array. Any
	 * other type raises runtime error 3.
	 */
	public CobolVar link(Object var) {
	  if (var instanceof byte[]) {
	    this.memory.getMemory();
	    this.linkRecur(new MemMan((byte[]) var));
	  } else if (var instanceof CobolVar) {
	    return this.link((CobolVar)var);
	  } else if (var != null) {
	    throw new VelteraRuntimeException(3,"Unsupported SET: " + var.getClass().getName());
	  } else {
      this.memory.getMemory();
      this.memory = new MemMan((byte[]) var);
	  }
		return this;
	}

  /**
   * Rebinds this item, its children and its redefines to mem at their declared offsets. Cached
   * element clones were built against the old binding, so they are cleared.
   */
  private void linkRecur(MemMan mem) {
    this.memory = mem;
    this.offset = this.offsetOrig;
    this.curOffset = this.offsetOrig;
    if (this.cacheArray != null) {
      this.cacheArray.clear();
    }
    this.updateEnd();
    if (this.children != null) {
      int i, size = this.children.size();
      for (i = 0; i < size; i++) {
        ((CobolVar) this.children.elementAt(i)).linkRecur(mem);
      }
    }
    if (this.redefines != null) {
      int i, size = this.redefines.size();
      for (i = 0; i < size; i++) {
        ((CobolVar) this.redefines.elementAt(i)).linkRecur(mem);
      }
    }
  }

	/**
	 * A BY VALUE source is copied first, so this item ends up bound to a private copy. The relink
	 * is skipped when the array and both offsets already match. Dynamic tables of the two groups
	 * are then paired in order, and a pair that cannot be linked raises error 33 listing both
	 * dimension counts. Returns the source actually bound, which may be the copy.
	 */
	public CobolVar link(CobolVar src) {
    if (src != null) {
		if (src.byValue) {
			src = src.intCopy();
		}
		// The alignment test is the same one linkRecur would produce, offsetOrig plus the source's
		// current offset, so linking twice to the same source does no work.
		if (src.memory.getMemory() != this.memory.getMemory() || this.offset != this.offsetOrig + src.curOffset
				|| this.curOffset != this.offsetOrig + src.curOffset) {
			this.linkRecur(src);
		}
    }
		if (this.dynamicVars != null && src != null && src.dynamicVars != null) {
		  Enumeration e1 = this.dynamicVars.elements();
		  Enumeration e2 = src.dynamicVars.elements();
		  CobolVar mCv, sCv;
		  String msg;
		  while (e1.hasMoreElements() && e2.hasMoreElements()) {
		    mCv = (CobolVar) e1.nextElement();
		    sCv = (CobolVar) e2.nextElement();
		    if (!mCv.dynGroupLink(sCv,src.curIdxs)) {
	        msg = mCv.name + " #dim=";
		      if (mCv.dimensions == null) {
	          msg += "0";
		      } else {
		        msg += mCv.dimensions.length;
		      }
	        msg += "; " + sCv.name + " #dim=";
          if (sCv.dimensions == null) {
            msg += "0";
          } else {
            msg += sCv.dimensions.length;
          }
		      throw new VelteraRuntimeException(33, msg);
		    }
		  }
		}
		return src;
	}

	public ICobolVar link(ICobolVar src) {
	  return this.link((CobolVar) src);
	}

	/**
	 * Offsets are rebased by the source's current offset, except inside dynamic tables, where each
	 * element has its own memory starting at 0 and the declared offset is already correct.
	 */
	protected void linkRecur(CobolVar src) {
		this.memory = src.memory;
		if (this.inDynamicTable) {
  		this.offset = this.offsetOrig;
	  	this.curOffset = this.offsetOrig;
		} else {
  		this.offset = this.offsetOrig + src.curOffset;
	  	this.curOffset = this.offsetOrig + src.curOffset;
		}
		if (this.cacheArray != null) {
      this.cacheArray.clear();
    }
		this.updateEnd();
		if (this.children != null) {
			int i, size = this.children.size();
			for (i = 0; i < size; i++) {
				((CobolVar) this.children.elementAt(i)).linkRecur(src);
			}
		}
		if (this.redefines != null) {
      int i, size = this.redefines.size();
      for (i = 0; i < size; i++) {
        ((CobolVar) this.redefines.elementAt(i)).linkRecur(src);
      }
    }
	}

	/**
	 * Links this table to src's only when both are dynamic with equal element lengths; offset
	 * drops to 0 because element memory starts at 0.
	 */
	protected boolean dynGroupLink(CobolVar src, int srcCurIdxs[]) {
	  if (this.dyMem != null && src.dyMem != null && this.dyMem.length == src.dyMem.length) {
	    this.offset = 0;
      this.dyMem.link(src.dyMem,srcCurIdxs);
	    return true;
	  }
	  return false;
	}

	public byte[] getMemory() {
		return this.memory.getMemory();
	}

  /**
   * Passing this item's own array is treated as a self-assignment and returns true without
   * copying.
   */
  public boolean set(byte[] src) {
  	if (src == this.getMemory()) {
      return true;
  	}
    return this.set(src, 0, src.length, true);
  }
  
  /**
   * Writes the full declared length even when depending tables currently shorten the item.
   */
  public boolean setUsingMaxLen(byte[] src) {
    if (src == this.getMemory()) {
      return true;
    }
    return this.set(src, 0, src.length, this.getMaxLength(), true);
  }

  void setBytes(byte[] src, int start, int len) {
    this.set(src, start, len, true);
  }
  
  /**
   * Copies getLen bytes from the start of src without padding, so src must hold at least that many
   * bytes.
   */
  public void sqlSetBytes(byte[] src) {
    this.set(src, 0, this.getLen(), false);
	}
  
  /**
   * Copies the current bytes of this item into dest over dest's full declared length, padding with
   * spaces.
   */
  public CobolVar moveToDepOnGroupItem(CobolVar dest) {
    dest.set(this.getMemory(), this.getOffset(), this.getLen(), dest.getMaxLength(), true);
	  return this;
  }
  
  public boolean set(byte[] src, int srcStart, int srcLen, boolean needTruncation) {
    return this.set(src, srcStart, srcLen, this.getLen(), needTruncation);
  }

	/**
	 * Moves bytes into this item. Example with destLen 5 and "ABC": a plain item gets "ABC  " and
	 * a justified one "  ABC". With a 7-byte source, a plain item keeps the first 5 bytes and a
	 * justified one the last 5. A final item is never written. When needTruncation is false the
	 * padding step is skipped and the old bytes remain.
	 */
	public boolean set(byte[] src, int srcStart, int srcLen, int destLen, boolean needTruncation) {
    byte[] mem = this.getMemory();
		int offs = this.getOffset();
		int end = offs + destLen;
		int diff = destLen - srcLen;
		if (this.isFinal) {
			return false;
		}
		if (diff <= 0) {
			if (this.isJustified) {
				// diff is zero or negative here, so srcStart - diff skips the leading bytes that
				// do not fit.
				Factory.myArraycopy(src, srcStart - diff, mem, offs, destLen);
			} else {
				Factory.myArraycopy(src, srcStart, mem, offs, destLen);
			}
		} else {
			if (this.isJustified) {
			  Factory.myArraycopy(src, srcStart, mem, offs + diff, srcLen);
				if (needTruncation) {
					Factory.myFill(mem, offs, end - srcLen, fill);
				}
			} else {
			  Factory.myArraycopy(src, srcStart, mem, offs, srcLen);
				if (needTruncation) {
					Factory.myFill(mem, offs + srcLen, end, fill);
				}
			}
		}
		// Every path returns false.
		return false;
	}

	public abstract boolean set(String s);

  /**
   * Numeric values go through their text form and the subclass's set(String).
   */
  public boolean set(CobolNum value) {
    return this.set(value.toString());
  }
  
	public boolean moveConv(CobolVar src) {
    this.moveTo(src);
    return false;
  }

	public boolean moveConv(NumericVar src) {
    this.moveTo(src);
    return false;
  }

	public abstract boolean set(Object o);

	public abstract boolean set(boolean b);

	public abstract boolean set(byte b);

	public abstract boolean set(char c);

	public abstract boolean set(short s);

	public abstract boolean set(int i);

	public abstract boolean set(long l);

	public abstract boolean set(float f);

	public abstract boolean set(double d);

	public abstract boolean toboolean();

	public abstract byte tobyte();

	public abstract char tochar();

	public abstract short toshort();

	public abstract int toint();

	public abstract long tolong();

	public abstract float tofloat();

	public abstract double todouble();

	abstract void updateMemory(byte[] mem);

	public CobolVar eval() {
		return this;
	}

	public ICobolVar ieval() {
    return this;
  }

	/**
	 * The chars are turned into a String and written through set(String, boolean).
	 */
	public boolean set(char[] str, boolean needTruncation) {
		return this.set(new String(str), needTruncation);
	}

	/**
	 * Encodes with the runtime encoding, then moves the bytes with the usual truncation and
	 * padding rules.
	 */
	public boolean set(String str, boolean needTruncation) {
	  try {
	    byte[] src = str.getBytes(encoding);
	    return this.set(src, 0, src.length, needTruncation);
	  } catch (UnsupportedEncodingException e) {
	    throw new VelteraRuntimeException(e);
	  }
	}

	/**
	 * Copies dynamic-table contents from sCv's group into this one, pairing the dynamicVars lists
	 * in order. If this group's indexes already cover a table's dimensions, only any-length items
	 * of the same class are copied, one element at a time. Otherwise the whole sub-table is moved
	 * and its capacity recomputed.
	 */
	public void dynSet(CobolVar sCv) {
    if (this.dynamicVars != null && sCv.dynamicVars != null) {
      Enumeration e1 = this.dynamicVars.elements();
      Enumeration e2 = sCv.dynamicVars.elements();
      CobolVar dCv, sCv2;
      while (e1.hasMoreElements() && e2.hasMoreElements()) {
        dCv = (CobolVar) e1.nextElement();
        sCv2 = (CobolVar) e2.nextElement();
        if (this.curIdxs != null && this.curIdxs.length >= dCv.dimensions.length) {
          if (dCv instanceof IPicAnyLength && dCv.getClass() == sCv2.getClass() && sCv.curIdxs != null 
              && sCv.curIdxs.length == sCv2.dimensions.length) {
            
            if (dCv.isInDynamicTable() && sCv2.isInDynamicTable()) {
              dCv.dynGroupSet(sCv2, sCv.curIdxs, this.curIdxs);
            } else {
              // Row-major flat index. For curIdxs {2,3} over dimensions {4,5}: ix = (3-1)*1 +
              // (2-1)*5 = 7.
              int i,glob,ix,sIx;
              i = this.curIdxs.length-1;
              glob = 1;
              ix = 0;
              while (i >= 0) {
                ix += (this.curIdxs[i]-1) * glob;
                glob *= dCv.dimensions[i];
                i--;
              }
              i = sCv.curIdxs.length-1;
              glob = 1;
              sIx = 0;
              while (i >= 0) {
                sIx += (sCv.curIdxs[i]-1) * glob;
                glob *= sCv2.dimensions[i];
                i--;
              }
              ((IPicAnyLength) dCv).dynSet((IPicAnyLength) sCv2,ix,sIx);
            }
          }
        } else {
          dCv.dynGroupSet(sCv2, sCv.curIdxs, this.curIdxs);
          if (dCv.dyMem != null && sCv2.dyMem != null) {
            // A multi-dimensional destination takes the longest row actually stored; a
            // one-dimensional one takes the source's count.
            int cap;
            if (dCv.dimensions.length > 1) {
              cap = dCv.dyMem.getMaxCapacity(dCv.dyMem.memory, 1);
            } else {
              cap = sCv2.dyMem.capacity[0];
            }
            dCv.dyMem.capacity[0] = cap;
            if (dCv.dyMem.capacityVar != null) {
              dCv.dyMem.capacityVar.set(cap);
            }
          }
        }
      }
    }
  }

	/**
	 * Moves the source table into this one; nothing happens unless both are dynamic with equal
	 * element lengths.
	 */
	protected void dynGroupSet(CobolVar sCv, int srcCurIdxs[], int dstCurIdxs[]) {
	  if (this.dyMem != null && sCv.dyMem != null && this.dyMem.length == sCv.dyMem.length) {
      sCv.dyMem.moveTo(this.dyMem,srcCurIdxs,dstCurIdxs);
    }
	}

	/**
	 * Orders dynamic tables: an item without one sorts above one that has it, and different
	 * element lengths return their difference. Only equal lengths reach the element-wise compare.
	 */
	protected int dynGroupCompare(CobolVar other, int thisCurIdxs[], int otherCurIdxs[]) {
  	if (this.dyMem != null) {
  	  if (other.dyMem != null) {
        int d;
  	    if ((d = this.dyMem.length - other.dyMem.length) == 0) {
  	      return this.dyMem.compareTo(other.dyMem,thisCurIdxs,otherCurIdxs);
  	    } else {
  	      return d;
  	    }
  	  } else {
  	    return -1;
  	  }
  	} else {
  	  return 1;
  	}
	}

	/**
	 * Bytes are compared first, with spaces padding the shorter side. On equality, paired dynamic
	 * tables decide. A table is skipped when this group's current indexes already address it
	 * fully.
	 */
	public int compareTo(CobolVar val) {
    int cmp = this.compareTo(val.getMemory(), val.getOffset(), val.getLen());
    if (cmp == 0 && this.dynamicVars != null && val.dynamicVars != null) {
      Enumeration e1 = this.dynamicVars.elements();
      Enumeration e2 = val.dynamicVars.elements();
      CobolVar mCv, sCv;
      while (e1.hasMoreElements() && e2.hasMoreElements() && cmp == 0) {
        mCv = (CobolVar) e1.nextElement();
        sCv = (CobolVar) e2.nextElement();
        if (this.curIdxs == null || this.curIdxs.length < mCv.dimensions.length) {
          cmp = mCv.dynGroupCompare(sCv,this.curIdxs,val.curIdxs);
        }
      }
    }
    return cmp;
	}

	/**
	 * Compares this item's current window with the given bytes; the static overload below does the
	 * work.
	 */
	final int compareTo(byte val_mem[], int c2, int val_len) {
		return compareTo(this.getMemory(), this.getOffset(), this.getLen(), val_mem, c2, val_len);
	}

	/**
	 * Byte compare in which the shorter side counts as padded with spaces, so "AB" equals "AB  ",
	 * and "AB" against "ABC" returns space minus 'C'. Casting a byte to char sign-extends, so
	 * bytes 0x80 to 0xFF sort above 0x00 to 0x7F.
	 */
	static int compareTo(byte mem[], int c1, int len, byte val_mem[], int c2, int val_len) {
		int minLen = len < val_len ? len : val_len;
		for (int i = 0; i < minLen; i++, c1++, c2++) {
			if (mem[c1] != val_mem[c2]) {
				return (char) mem[c1] - (char) val_mem[c2];
			}
		}
		int i;
		if (len < val_len) {
			for (i = minLen; i < val_len; i++, c2++) {
				if (fill != val_mem[c2]) {
					return (char) fill - (char) val_mem[c2];
				}
			}
		} else {
			for (i = minLen; i < len; i++, c1++) {
				if (mem[c1] != fill) {
					return (char) mem[c1] - (char) fill;
				}
			}
		}
		return 0;
	}

	/**
	 * The numeric operand does the comparison and the sign is flipped, so the result is still this
	 * item against val.
	 */
	public int compareTo(PicN val) {
		return -val.compareTo(this);
	}

	public abstract int compareTo(NumericVar val);

  /**
   * The text is read as a decimal, with a comma turned into a period when the decimal point is a
   * comma. If it does not parse, the two text forms are compared as Strings.
   */
  public int compareTo(CobolNum num) {
    try {
      String s = this.toString();
      if (this.isDecPointComma) {
        s = s.replace(',','.');
      }
      BigCobolDec bd = new BigCobolDec(s);
      return bd.compareTo(num.bigCobDecValue());
    } catch (NumberFormatException e) {
      return this.toString().compareTo(num.toString());
    }
  }
	
  /**
   * The ALL-literal operands also do the comparison and the sign is flipped back.
   */
  public int compareTo(LiteralAll val) {
    return -val.compareTo(this);
  }

	public int compareTo(NumericLiteralAll val) {
    return -val.compareTo(this);
  }

  /**
   * Same as compareTo(CobolVar) but through a collating table, with no dynamic-table step.
   */
  public int compareTo(CobolVar val, int collSeq[]) {
		return compareTo(val.getMemory(), val.getOffset(), val.getLen(), collSeq);
	}

	/**
	 * Each byte is masked to 0..255 and mapped through collSeq, so collSeq needs 256 entries.
	 * Padding compares against the mapped space byte, as in the plain byte compare.
	 */
	final int compareTo(byte val_mem[], int c2, int val_len, int collSeq[]) {
    int len = this.getLen();
    int minLen = len < val_len ? len : val_len;
    int c1 = this.getOffset();
    byte mem[] = this.getMemory();
    int d;
		int i;
		for (i = 0; i < minLen; i++, c1++, c2++) {
			if ((d = collSeq[mem[c1] & 0xFF] - collSeq[val_mem[c2] & 0xFF]) != 0) {
				return d;
			}
		}
		int f = collSeq[fill];
		if (len < val_len) {
			for (i = minLen; i < val_len; i++, c2++) {
				if ((d = f - collSeq[val_mem[c2] & 0xFF]) != 0) {
					return d;
				}
			}
		} else {
			for (i = minLen; i < len; i++, c1++) {
				if ((d = collSeq[mem[c1] & 0xFF] - f) != 0) {
					return d;
				}
			}
		}
		return 0;
	}

	public int compareTo(PicN val, int collSeq[]) {
		return -val.compareTo(this, collSeq);
	}

	public abstract int compareTo(NumericVar val, int collSeq[]);

	public int compareTo(LiteralAll val, int collSeq[]) {
		return -val.compareTo(this, collSeq);
	}

	public int compareTo(NumericLiteralAll val, int collSeq[]) {
    return -val.compareTo(this, collSeq);
  }

	/**
	 * The base class has no numeric substring; subclasses that support one override these.
	 */
	public PicN subN(int start) {
		return null;
	}

	public PicN subN(int beginIndex, int len) {
		return null;
	}

  /**
   * Current length, reduced by depending tables as in getLen.
   */
  public int length() {
    return this.getLen();
  }
  
  public ICobolVar intISub(int start) {
    return this.sub(start);
  }

  public ICobolVar intISub(int start, int subLen) {
    return this.sub(start, subLen);
  }
  
	public int compare(ICobolVar val) {
    return this.internalCompare(val);
  }

  abstract int internalCompare(ICobolVar var);

	/**
	 * Wraps the standard out-of-bounds message in runtime error 1.
	 */
	VelteraRuntimeException indexOutOfBounds(int[] idxs) {
		return new VelteraRuntimeException(1, getMsgIndexOutOfBound(idxs));
	}

  VelteraRuntimeException indexOutOfBounds(int idx) {
    return indexOutOfBounds(new int[] {idx});
  }

	MemMan getMemMan() {
		return this.memory;
	}

	/**
	 * From start to the end of the item. For a 10-byte item, sub(4) gives 7 bytes.
	 */
	public PicX sub(int start) {
		return sub(start, getLen() - start + 1);
	}

	/**
	 * Substring window. It throws or logs according to substringCheck, then clamps: start below 1
	 * becomes 1, and a length that is too long, or zero or less when substr0lenAll is set, becomes
	 * the rest of the item. Example for 10 bytes: sub(8,5) gives bytes 8 to 10, and sub(11,1)
	 * gives an empty PicX. The result writes into this item's bytes.
	 */
	public PicX sub(int start, int subLen) {
		PicX cv;
    int len = this.getLen();
    int offs = this.getOffset();
    int end = offs + len;
		if (substringCheck == 1
				&& (start < 1 || subLen < 1 || (start + subLen - 1) > len)) {
			throw new VelteraRuntimeException(
					1, this.name + '('
							+ start + ':' + subLen + ") [" + len + ']');
		}
		if (substringCheck == -1
				&& (start < 1 || subLen < 1 || (start + subLen - 1) > len)) {
			Factory.log("CHECK SUBSTRING: detected index out of bound "
							+ this.name + '(' + start + ':' + subLen + ") ["
							+ len + "]");
		}
		if (start < 1) {
			start = 1;
		}
		int maxLen = len - (start - 1);
		if (offs + start <= end && (subLen > 0 || substr0lenAll)) {
			if (subLen <= 0 || subLen > maxLen) {
				subLen = maxLen;
			}
			cv = new PicX(this.getMemMan(), offs + start - 1, subLen,
					this.isDecPointComma);
			// For a dynamic MemMan the window gets a new MemMan over the current array.
			if (this.memory.isDynamic()) {
				cv.memory = new MemMan(this.getMemory());
			}
		} else {
			cv = new PicX("");
		}
		return cv;
	}

	public ICobolVar intIAt(int idx) {
	  return this.intAt(idx);
	}

	/**
	 * One-index access for one-dimensional tables; dynamic tables go to intDyAt and any other
	 * shape raises an out-of-bounds error. The element is a clone at offset + (idx-1) * stride;
	 * with offset 100, stride 12 and idx 3 it starts at 124. Its depending links are cleared, so
	 * its length is the full element length.
	 */
	public CobolVar intAt(int idx) {
	  if (this.inDynamicTable) {
	    return this.intDyAt(new int[] {idx});
	  }
		if (this.dimensions == null || this.dimensions.length != 1) {
			throw this.indexOutOfBounds(idx);
		}
		int ix = idx-1;
		CobolVar cv;
    try {
      if (this.cacheArray != null) {
        // A cache hit returns the earlier clone at once, so the depending refresh and the bounds
        // check below run only on the first access to each index.
        if ((cv = this.cacheArray.get(ix)) != null) {
          return cv;
        } else {
          this.cacheArray.put((cv = (CobolVar) this.clone()), ix);
        }
      } else {
        cv = (CobolVar) this.clone();
      }
			cv.curIdxs = new int[] { idx };
      cv.memory = new MemManAt(this);
			cv.curOffset = this.offset;
			if (this.dependingOn != null) {
			  // The current count is stored into dimensions[0], but the bound checked is the
			  // declared maximum.
			  this.dimensions[0] = this.dependingOn.toint();
			  if (arrayCheck == 1 && (idx < 1 || idx > maxDimension)) {
          throw this.indexOutOfBounds(idx);
        }
        if (arrayCheck == -1 && (idx < 1 || idx > maxDimension)) {
          Factory.log(this.getMsgIndexOutOfBound(cv.curIdxs));
        }
			} else {
			  if (arrayCheck == 1 && (idx < 1 || idx > this.dimensions[0])) {
          throw this.indexOutOfBounds(cv.curIdxs);
        }
        if (arrayCheck == -1 && (idx < 1 || idx > this.dimensions[0])) {
          Factory.log(this.getMsgIndexOutOfBound(cv.curIdxs));
        }
			}
			cv.curOffset += ix*this.dimensionsSize[0];
			cv.dependingOn = null;
			cv.containedDepending = null;
			cv.updateEnd();
		} catch (CloneNotSupportedException cloneNotSupportedException) {
			cv = null;
		}  catch (ArrayIndexOutOfBoundsException e) {
      throw this.indexOutOfBounds(idx);
    }  catch (IndexOutOfBoundsException e) {
      throw this.indexOutOfBounds(idx);
    }
		return cv;
	}

	public ICobolVar intIAt(int[] idxs) {
    return this.intAt(idxs);
  }

	/**
	 * Multi-index access. The cache key is the row-major flat index: for dimensions {3,4}, idxs
	 * {2,3} gives (3-1) + (2-1)*4 = 6. The byte offset adds (idx-1) * stride for each dimension;
	 * with strides {40,10} that is 40 + 20 = 60.
	 */
	public CobolVar intAt(int[] idxs) {
	  if (this.inDynamicTable) {
      return this.intDyAt(idxs);
    }
		if (this.dimensions == null || this.dimensions.length != idxs.length) {
			throw this.indexOutOfBounds(idxs);
		}
		int ix;
		ix = 0;
    if (this.dependingOn != null) {
      this.dimensions[0] = this.dependingOn.toint();
    }
    int glob = 1;
		for (int i = idxs.length - 1; i >= 0; i--) {
			ix += (idxs[i] - 1) * glob;
			glob *= this.dimensions[i];
		}
		CobolVar cv;
    try {
			if (this.cacheArray != null) {
			  if ((cv = this.cacheArray.get(ix)) != null) {
			    return cv;
			  } else {
			    this.cacheArray.put((cv = (CobolVar) this.clone()), ix);
			  }
			} else {
			  cv = (CobolVar) this.clone();
			}
			// The caller's array is stored by reference, not copied.
			cv.curIdxs = idxs;
			cv.memory = new MemManAt(this);
			cv.curOffset = this.offset;
			if (this.dependingOn != null) {
				// With a depending count, only the first index is checked against the declared
				// maximum; the others are checked against their declared counts.
				if (arrayCheck == 1 && (idxs[0] < 1 || idxs[0] > this.maxDimension)) {
					throw this.indexOutOfBounds(idxs);
				}
				if (arrayCheck == -1 && (idxs[0] < 1 || idxs[0] > this.maxDimension)) {
	        Factory.log(this.getMsgIndexOutOfBound(idxs));
				}
				cv.curOffset += (idxs[0] - 1) * this.dimensionsSize[0];
				for (int i = 1; i < this.dimensions.length; i++) {
				  if (arrayCheck == 1 && (idxs[i] < 1 || idxs[i] > this.dimensions[i])) {
            throw this.indexOutOfBounds(idxs);
          }
				  if (arrayCheck == -1 && (idxs[i] < 1 || idxs[i] > this.dimensions[i])) {
            Factory.log(this.getMsgIndexOutOfBound(idxs));
          }
					cv.curOffset += (idxs[i] - 1) * this.dimensionsSize[i];
				}
			} else {
				for (int i = 0; i < this.dimensions.length; i++) {
					if (arrayCheck == 1 && (idxs[i] < 1 || idxs[i] > this.dimensions[i])) {
						throw this.indexOutOfBounds(idxs);
					}
					if (arrayCheck == -1 && (idxs[i] < 1 || idxs[i] > this.dimensions[i])) {
            Factory.log(this.getMsgIndexOutOfBound(idxs));
          }
					cv.curOffset += (idxs[i] - 1) * this.dimensionsSize[i];
				}
			}
			cv.dependingOn = null;
			cv.containedDepending = null;
			cv.updateEnd();
		} catch (CloneNotSupportedException cloneNotSupportedException) {
			cv = null;
		}  catch (ArrayIndexOutOfBoundsException e) {
      throw this.indexOutOfBounds(idxs);
    }  catch (IndexOutOfBoundsException e) {
      throw this.indexOutOfBounds(idxs);
    }
		return cv;
	}

  /**
   * Validates like intAt but, instead of cloning, moves this same instance to the element. Every
   * holder of this object then sees the new position.
   */
  protected CobolVar intAtNC(int idx) {
    int[] idxT = new int[]{idx};
    if (this.inDynamicTable) {
      return this.intDyAt(new int[] {idx});
    }
    if (this.dimensions == null || this.dimensions.length != 1) {
      throw this.indexOutOfBounds(idx);
    }
    if (this.dependingOn != null) {
      this.dimensions[0] = this.dependingOn.toint();
      if (arrayCheck == 1 && (idx < 1 || idx > this.maxDimension)) {
        throw this.indexOutOfBounds(idx);
      }
      if (arrayCheck == -1 && (idx < 1 || idx > this.maxDimension)) {
        Factory.log(this.getMsgIndexOutOfBound(idxT));
      }
    } else {
      if (arrayCheck == 1 && (idx < 1 || idx > this.dimensions[0])) {
        throw this.indexOutOfBounds(idx);
      }
      if (arrayCheck == -1 && (idx < 1 || idx > this.dimensions[0])) {
        Factory.log(this.getMsgIndexOutOfBound(idxT));
      }
    }
    // Clearing containedDepending means getLen on this instance returns the full varLen from now
    // on.
    this.containedDepending = null;
    return this.atNoClone(idx);
  }

  /**
   * Multi-index version of intAtNC. The inner dimensions are checked before the first one, against
   * the declared maximum when a depending count applies.
   */
  protected CobolVar intAtNC(int[] idxs) {
    if (this.inDynamicTable) {
      return this.intDyAt(idxs);
    }
    if (this.dimensions == null || this.dimensions.length != idxs.length) {
      throw this.indexOutOfBounds(idxs);
    }
    int i;
    if (this.dependingOn != null) {
      this.dimensions[0] = this.dependingOn.toint();
      if (arrayCheck == 1) {
        for (i = this.dimensions.length-1; i >= 1; i--) {
          if (idxs[i] < 1 || idxs[i] > this.dimensions[i]) {
            throw this.indexOutOfBounds(idxs);
          }
        }
        if (idxs[0] < 1 || idxs[0] > this.maxDimension) {
          throw this.indexOutOfBounds(idxs);
        }
      } else if (arrayCheck == -1) {
        for (i = this.dimensions.length-1; i >= 1; i--) {
          if (idxs[i] < 1 || idxs[i] > this.dimensions[i]) {
            Factory.log(this.getMsgIndexOutOfBound(idxs));
          }
        }
        if (idxs[0] < 1 || idxs[0] > this.maxDimension) {
          Factory.log(this.getMsgIndexOutOfBound(idxs));
        }
      }
    } else {
      if (arrayCheck == 1) {
        for (i = this.dimensions.length-1; i >= 0; i--) {
          if (idxs[i] < 1 || idxs[i] > this.dimensions[i]) {
            throw this.indexOutOfBounds(idxs);
          }
        }
      } else if (arrayCheck == -1) {
        for (i = this.dimensions.length-1; i >= 0; i--) {
          if (idxs[i] < 1 || idxs[i] > this.dimensions[i]) {
            Factory.log(this.getMsgIndexOutOfBound(idxs));
          }
        }
      }
    }
    this.containedDepending = null;
    return this.atNoClone(idxs);
  }

  public ICobolVar intIAtNoClone(int[] idxs) {
    return this.atNoClone(idxs);
  }

  /**
   * Moves this instance to the element without any bounds check and records idxs as its current
   * indexes.
   */
  public CobolVar atNoClone(int idxs[]) {
		int newOffset = offset, i;
		for (i = 0; i < dimensions.length; i++) {
			newOffset += (idxs[i]-1)*dimensionsSize[i];
		}
		if (newOffset != curOffset) {
			this.getMemory();
		}
		curIdxs = idxs;
		curOffset = newOffset;
		updateEnd();
		return this;
  }

  /**
   * One-dimensional form; it uses only the first stride.
   */
  public CobolVar atNoClone(int idx) {
		int newOffset = offset;
		newOffset += (idx - 1) * dimensionsSize[0];
		if (newOffset != curOffset) {
		  this.getMemory();
    }
		curIdxs = new int[] { idx };
    curOffset = newOffset;
		updateEnd();
    return this;
  }

	/**
	 * Moves this item to the element and resets it to its declared default.
	 */
	public final void atDefaultInitialize(int idxs[]) {
	  this.containedDepending = null;
	  this.intAtNC(idxs).defaultInitialize();
	}

	public final void atDefaultInitialize(int idx) {
    this.containedDepending = null;
	  this.intAtNC(idx).defaultInitialize();
	}

	public boolean isFinal() {
		return this.isFinal;
	}

  /**
   * Literal values go through the subclass's set(String).
   */
  public CobolVar setLitValue(String value) {
    this.set(value);
    return this;
  }

	/**
	 * Inserts the decimal point nDec digits from the right. Example: 12345 with 2 gives "123.45".
	 * When there are fewer digits than nDec, zeros are added on the left: 5 with 3 becomes "0.00"
	 * + "5" = "0.005".
	 */
	public CobolVar setLitValue(long value, int nDec) {
		String newVal = "" + value;
    String dPoint = this.isDecPointComma ? "," : ".";
		if (nDec > 0) {
			int strLen = newVal.length();
			if (nDec < strLen) {
				newVal = newVal.substring(0, strLen - nDec) + dPoint + newVal.substring(strLen - nDec, strLen);
			} else {
				StringBuffer zeros = new StringBuffer("0");
				zeros.append(dPoint);
				while (nDec > strLen) {
					zeros.append("0");
					nDec--;
				}
				newVal = zeros.toString() + newVal;
			}
		}
		this.set(newVal);
		return this;
	}

	/**
	 * A destination with children is a group and is moved as PicX; anything else takes the plain
	 * byte move.
	 */
	public ICobolVar moveTo(ICobolVar dest) {
    if (((CobolVar)dest).children != null) {
      return this.moveTo((PicX) dest);
    } else {
      return this.moveTo((CobolVar) dest);
    }
  }

  public ICobolVar moveTo(INumericVar dest) {
    return this.moveTo((NumericVar) dest);
  }

  public ICobolVar moveTo(IPicNumEdit dest) {
    return this.moveTo((PicNumEdit) dest);
  }

  public abstract CobolVar moveTo(PicNumEdit dest);
  
  public abstract CobolVar moveTo(PicN dest);
	
	public CobolVar moveTo(NumericVar dest) {
    throw new UnsupportedOperationException();
	}

  public CobolVar moveTo(PicX dest) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Plain byte move: left-aligned, padded with spaces when this item is shorter, cut on the right
   * when it is longer. A final destination is left as it is.
   */
  public CobolVar moveTo(CobolVar dest) {
		if (dest.isFinal) {
			return dest;
		}
		if (getLen() < dest.getLen()) {
			Factory.myArraycopy(getMemory(), this.getOffset(), dest.getMemory(), dest.getOffset(), getLen());
			Factory.myFill(dest.getMemory(), dest.getOffset() + getLen(), dest.getEnd(), fill);
		} else {
			Factory.myArraycopy(getMemory(), this.getOffset(), dest.getMemory(), dest.getOffset(), dest.getLen());
		}
		return this;
	}
	
	/**
	 * Writes this value into every element of dest. The loop runs over dimension dim from 1 to
	 * nDim[dim] and recurses until the last dimension, where intAtNC moves dest itself to the
	 * element. For nDim {2,3} that is six writes, (1,1) through (2,3). idxs is reused and changed
	 * in place.
	 */
	public void moveToTable(CobolVar dest, int[] idxs, int[] nDim, int dim) {
		if (nDim == null) {
		  dest.internalSet(this);
		} else {
			for (int i = 1; i <= nDim[dim]; i++) {
				idxs[dim] = i;
				if (dim == nDim.length - 1) {
				  dest.intAtNC(idxs).internalSet(this);
				} else {
					this.moveToTable(dest, idxs, nDim, dim + 1);
				}
			}
		}
	}
	
  /**
   * Same walk for a numeric table; each element is reached by moving dest in place and is written
   * with moveTo.
   */
  public void moveToTable(PicN dest, int[] idxs, int[] nDim, int dim) {
    if (nDim == null) {
      this.moveTo(dest);
    } else {
      for (int i = 1; i <= nDim[dim]; i++) {
        idxs[dim] = i;
        if (dim == nDim.length - 1) {
          this.moveTo((PicN) dest.intAtNC(idxs));
        } else {
          moveToTable(dest,idxs,nDim,dim + 1);
        }
      }
    }
  }

	/**
	 * Figurative SPACE blanks the whole destination once instead of element by element.
	 */
	public void moveToTable(IPicAnyLength dest, int[] idxs, int[] nDim, int dim) {
	  if (this.getFigurativeType() == FIG_SPACE) {
	    ((CobolVar)dest).setSpace();
    } else {
      moveToTable((CobolVar) dest, idxs, nDim, dim);
    }
	}

	public void setValue(CobolVar value) {
    this.internalSet(value);
  }

  public void setValue(ICobolVar value) {
    this.internalSet((CobolVar)value);
  }
  
  /**
   * Subclass hook that converts and stores another item's value.
   */
  abstract void internalSet(CobolVar val);

	public abstract void defaultInitialize();

	/**
	 * Clamps to the target array: a negative offset becomes 0 and the length is cut to fit. For a
	 * 10-byte array, offs 8 and len 5 copy 2 bytes.
	 */
	public CobolVar moveTo(byte[] mem, int offs, int len) {
		if (offs < 0) {
			offs = 0;
		}
		if (offs + len > mem.length) {
			len = mem.length - offs;
		}
		if (len > 0) {
			Factory.myArraycopy(getMemory(), this.getOffset(), mem, offs, len);
		}
		return this;
	}

	/**
	 * Fills with spaces using one of two Factory helpers, chosen by whether the length is below 8.
	 */
	public void setSpace() {
	  int len = getLen();
    if (len < 8) {
      Factory.sps(this.getMemory(), curOffset, len);
    } else {
      Factory.spl(this.getMemory(), curOffset, len);
    }
	}

	public void setAllZero() {
    byte[] mem = this.getMemory();
		Factory.myFill(mem, curOffset, this.getEnd(), EncBytes.C_0);
	}

	/**
	 * First byte becomes the zero digit and the rest become spaces.
	 */
	public void setZero() {
	  byte[] mem = this.getMemory();
		mem[this.curOffset] = EncBytes.C_0;
		Factory.myFill(mem, curOffset+1, this.getEnd(), fill);
	}

	/**
	 * LOW-VALUES are 0x00 bytes and HIGH-VALUES are 0xFF (byte -1).
	 */
	public void setLowValues() {
	  byte[] mem = this.getMemory();
    Factory.myFill(mem, curOffset, this.getEnd(), (byte) 0);
	}

	public void setHighValues() {
	  byte[] mem = this.getMemory();
    Factory.myFill(mem, curOffset, this.getEnd(), (byte)-1);
	}

	public final int getOffset() {
    return this.curOffset;
	}

  /**
   * Computes an element's offset with the same checks as intAt, without cloning or moving this
   * item.
   */
  public int getOffset(int idx) {
    int[] idxT = new int[]{idx};
    if (this.inDynamicTable) {
      return this.intDyAt(new int[] {idx}).getOffset();
    }
    int Return = offset;
    if (this.dependingOn != null) {
      this.dimensions[0] = this.dependingOn.toint();
      if (arrayCheck == 1 && (idx < 1 || idx > this.maxDimension)) {
        throw this.indexOutOfBounds(idx);
      }
      if (arrayCheck == -1 && (idx < 1 || idx > this.maxDimension)) {
        Factory.log(this.getMsgIndexOutOfBound(idxT));
      }
      Return += (idx-1)*this.dimensionsSize[0];
    } else {
      if (arrayCheck == 1 && (idx < 1 || idx > this.dimensions[0])) {
        throw this.indexOutOfBounds(idx);
      }
      if (arrayCheck == -1 && (idx < 1 || idx > this.dimensions[0])) {
        Factory.log(this.getMsgIndexOutOfBound(idxT));
      }
      Return += (idx-1)*this.dimensionsSize[0];
    }
    return Return;
  }

  /**
   * Multi-index offset with the same checks as intAt(int[]).
   */
  public int getOffset(int idxs[]) {
    if (this.inDynamicTable) {
      return this.intDyAt(idxs).getOffset();
    }
    int Return = offset, i;
    if (this.dependingOn != null) {
      this.dimensions[0] = this.dependingOn.toint();
      if (arrayCheck == 1 && (idxs[0] < 1 || idxs[0] > this.maxDimension)) {
        throw this.indexOutOfBounds(idxs);
      }
      if (arrayCheck == -1 && (idxs[0] < 1 || idxs[0] > this.maxDimension)) {
        Factory.log(this.getMsgIndexOutOfBound(idxs));
      }
      Return += (idxs[0]-1)*this.dimensionsSize[0];
      for (i=1; i<this.dimensions.length; i++) {
        if (arrayCheck == 1 && (idxs[i] < 1 || idxs[i] > this.dimensions[i])) {
          throw this.indexOutOfBounds(idxs);
        }
        if (arrayCheck == -1 && (idxs[i] < 1 || idxs[i] > this.dimensions[i])) {
          Factory.log(this.getMsgIndexOutOfBound(idxs));
        }
        Return += (idxs[i]-1)*this.dimensionsSize[i];
      }
    } else {
      for (i=0; i<this.dimensions.length; i++) {
        if (arrayCheck == 1 && (idxs[i] < 1 || idxs[i] > this.dimensions[i])) {
          throw this.indexOutOfBounds(idxs);
        }
        if (arrayCheck == -1 && (idxs[i] < 1 || idxs[i] > this.dimensions[i])) {
          Factory.log(this.getMsgIndexOutOfBound(idxs));
        }
        Return += (idxs[i]-1)*this.dimensionsSize[i];
      }
    }
    return Return;
  }

  /**
   * Reports 0 when no array is bound.
   */
  public int getLength() {
		if (getMemory() == null) {
			return 0;
		}
		return this.getLen();
	}

  /**
   * Size of the whole backing array, not of this item.
   */
  public int getMemoryLength() {
    byte[] m;
    if ((m=getMemory()) == null) {
      return 0;
    }
    return m.length;
  }
  
	public String getName() {
		return this.name;
	}

	public CobolVar getParent() {
		return this.parent;
	}

	public ICobolVar getIParent() {
		return this.parent;
	}

	/**
	 * Returns an empty enumeration rather than null when there are no children.
	 */
	public Enumeration getChildren() {
		if (this.children != null) {
			return this.children.elements();
		}
		return new VoidEnumeration();
	}

	public boolean hasChildren() {
	  return this.children != null && !this.children.isEmpty();
	}

	public Enumeration getRedefines() {
		if (this.redefines != null) {
			return this.redefines.elements();
		}
		return new VoidEnumeration();
	}

	public boolean isInteger() {
		return false;
	}

	public boolean isPositive() {
		return false;
	}

	public boolean isNegative() {
		return false;
	}

	public boolean isNumeric() {
		return false;
	}

	public boolean isAlphabetic() {
		return false;
	}

	public boolean isAlphabeticUpper() {
		return false;
	}

	public boolean isAlphabeticLower() {
		return false;
	}

	public boolean isDecimalPointComma() {
		return this.isDecPointComma;
	}

  /**
   * True when every byte is 0x00; an empty window counts as true.
   */
  public boolean isLowValue() {
    byte[] vm = this.getMemory();
    int vo = this.getOffset(), i;
    int ve = this.getEnd();
    for (i=vo; i<ve; i++) {
      if (vm[i] != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * True when every byte is 0xFF; an empty window counts as true.
   */
  public boolean isHighValue() {
    byte[] vm = this.getMemory();
    int vo = this.getOffset(), i;
    int ve = this.getEnd();
    for (i=vo; i<ve; i++) {
      if (vm[i] != -1) {
        return false;
      }
    }
    return true;
  }

	protected abstract void initialize(int categories[], CobolVar[] src);

  /**
   * A table owner clears its storage and groups recurse into their children. A leaf inside a
   * dynamic table finds the nearest owning ancestor. With a full index path it resets that
   * element's memory to its values, if the element exists. With a path one level short it removes
   * the whole sub-table from the owner.
   */
  public void dynInitialize(int idxs[]) {
    if (this.dyMem != null) {
      this.dyMem.initialize(idxs);
    }
    CobolVar cv;
    if (this.children != null && this.children.size() > 0) {
      Enumeration e = this.children.elements();
      while (e.hasMoreElements()) {
        cv = (CobolVar) e.nextElement();
        cv.dynInitialize(idxs);
      }
    } else {
      CobolVar p;
      int dim[];
      if ((dim = this.getDimensions()) != null && idxs != null && idxs.length >= dim.length-1) {
        for (p=this.parent; p != null; p=p.parent) {
          if (p.dyMem != null) {
            if (dim.length == idxs.length) {
              Element obj;
              if ((obj = get(p.dyMem.memory,0,idxs,false)) != null) {
                MemMan mm = obj.obj;
                try {
                  cv = (CobolVar) this.clone();
                  cv.curIdxs = idxs;
                  cv.memory = mm;
                  cv.curOffset = this.offset;
                  cv.updateEnd();
                  cv.initialize(ALL_TO_VALUE,null);
                } catch (CloneNotSupportedException e) {
                }
              }
            } else {
              p.dyMem.initialize(p.dyMem.memory,0,idxs);
            }
            break;
          }
        }
      }
    }
  }

	public void initialize(int categories[], ICobolVar dynSrc[], boolean subitems) {
	  this.initialize(categories,(CobolVar[]) dynSrc, subitems);
	}

	/**
	 * Dynamic owners, and groups inside dynamic tables, re-initialize their storage at the current
	 * indexes. Leaves use the subclass's initialize. Groups visit children, skipping FILLER leaves
	 * unless subitems is set. An unsubscripted group walks each child table over its first
	 * dimension. A subscripted group walks one extra dimension when the child has one, and
	 * otherwise reuses its own indexes.
	 */
	public void initialize(int categories[], CobolVar[] dynSrc, boolean subitems) {
    if (this.dyMem != null) {
      this.dynInitialize(this.curIdxs);
      return;
    }
		int i, childrenLen;
		if (this.children == null || (childrenLen = this.children.size()) == 0) { //leaf
			this.initialize(categories, dynSrc);
		} else {
		  if (this.inDynamicTable) {
        this.dynInitialize(this.curIdxs);
        return;
		  }
			CobolVar child;
			CobolVar cv;
			int parDimSize, newIdxs[];
			for (i=0; i<childrenLen; i++) {
				child = (CobolVar) this.children.elementAt(i);
				if (subitems || 
				        (child.children != null && child.children.size() > 0) || 
				        child.getName() != FILLER) {
					if (this.curIdxs == null) {
            if (child.dyMem != null) {
              child.dynInitialize(null);
            } else if (child.dimensions != null) {
						  newIdxs = new int[1];
						  // With a depending count, every declared element is initialized, not
						  // just the ones currently in use.
						  int maxDim = child.dependingOn != null ? child.maxDimension : child.dimensions[0];
						  for (newIdxs[0] = 1; newIdxs[0] <= maxDim; newIdxs[0]++) {
  							cv = child.atNoClone(newIdxs);
  							cv.initialize(categories, dynSrc, subitems);
						  }
						} else {
						  child.initialize(categories, dynSrc, subitems);
						}
					} else {
						parDimSize = this.curIdxs.length;
						if (child.dimensions != null && child.dimensions.length > parDimSize) {
							newIdxs = new int[parDimSize+1];
							Factory.myArraycopy(this.curIdxs,0,newIdxs,0,parDimSize);
							for (newIdxs[parDimSize] = 1; newIdxs[parDimSize] <= child.dimensions[parDimSize];
								newIdxs[parDimSize]++) {
  							// atNoClone moves the child itself, so it is left on the last element
  							// visited.
  							cv = child.atNoClone(newIdxs);
  							cv.initialize(categories, dynSrc, subitems);
							}
						} else {
							cv = (child.atNoClone(this.curIdxs));
							cv.initialize(categories, dynSrc, subitems);
						}
					}
				}
			}
		}
	}

	/**
	 * Counts in the decoded text using only the first character of the target. For "00120" and
	 * target "0": ALL gives 3, LEADING gives 2, UNTIL_FIRST gives 0. UNTIL_FIRST with an empty
	 * target counts every character, and FIRST returns 0.
	 */
	public int examine(CobolVar targVar, int mode) {
	  String s = targVar.basicToString();
		boolean emptyTarget = s.length() == 0;
		char t = emptyTarget ? 0 : s.charAt(0);
		char source[] = this.basicToString().toCharArray();
		int Return = 0, i;
		switch (mode) {
			case EXAM_ALL:
				if (!emptyTarget) {
					for (i=0; i<source.length; i++) {
						if ((source[i] == t)) {
							Return++;
						}
					}
				}
				break;
			case EXAM_LEADING:
				if (!emptyTarget) {
					i=0;
					while (i < source.length && ((source[i] == t))) {
						Return++;
						i++;
					}
				}
				break;
			case EXAM_UNTIL_FIRST:
				if (emptyTarget) {
					Return = source.length;
				} else {
					i = 0;
					while (i < source.length && ((source[i] != t))) {
						Return++;
						i++;
					}
				}
				break;
		}
		return Return;
	}

	/**
	 * Same modes, but matches are replaced by the first character of replVar (a NUL char when it
	 * is empty) and written back with set(String). Example: "00120" with LEADING "0" by " " gives
	 * "  120" and a count of 2 when counted. FIRST replaces once and never counts.
	 */
	public int examine(CobolVar targVar, CobolVar replVar, int mode, boolean isCounted) {
    String s=targVar.basicToString();
    boolean emptyTarget = s.length() == 0;
    char t = emptyTarget ? 0 : s.charAt(0);
    s=replVar.basicToString();
		char r = s.length() > 0 ? s.charAt(0) : 0;
		char source[] = this.basicToString().toCharArray();
		int Return = 0, i;
		switch (mode) {
			case EXAM_ALL:
				if (!emptyTarget) {
					for (i=0; i<source.length; i++) {
						if ((source[i] == t)) {
							source[i] = r;
							if (isCounted) {
								Return++;
							}
						}
					}
				}
				break;
			case EXAM_LEADING:
				if (!emptyTarget) {
					i=0;
					while (i < source.length && ((source[i] == t))) {
						source[i] = r;
						if (isCounted) {
							Return++;
						}
						i++;
					}
				}
				break;
			case EXAM_FIRST:
        if (!emptyTarget) {
          for (i=0; i<source.length; i++) {
            if (((source[i] == t))) {
              source[i] = r;
              break;
            }
          }
        }
        break;
			case EXAM_UNTIL_FIRST:
				if (emptyTarget) {
					for (i=0; i<source.length; i++) {
						source[i] = r;
					}
					if (isCounted) {
						Return = source.length;
					}
				} else {
					i = 0;
					while (i < source.length && ((source[i] != t))) {
						source[i] = r;
						if (isCounted) {
							Return++;
						}
						i++;
					}
				}
				break;
		}
		this.set(new String(source));
		return Return;
	}

  /**
   * Byte form of examine, working on raw bytes with no decoding.
   */
  public int examineByte(CobolVar targVar, int mode) {
    boolean emptyTarget = targVar.getLen() == 0;
    byte tByte = emptyTarget ? 0 : targVar.getMemory()[targVar.getOffset()];
    byte[] source = this.getMemory();
    int i;
    int offs = this.getOffset();
    int en = this.getEnd();
    int Return = 0;
    switch (mode) {
      case EXAM_ALL:
        if (!emptyTarget) {
          for (i=offs; i<en; i++) {
            if ((source[i] == tByte)) {
              Return++;
            }
          }
        }
        break;
      case EXAM_LEADING:
        if (!emptyTarget) {
          i=offs;
          while (i < en && ((source[i] == tByte))) {
            Return++;
            i++;
          }
        }
        break;
      case EXAM_UNTIL_FIRST:
        if (emptyTarget) {
          Return = en - offs;
        } else {
          i = offs;
          while (i < en && ((source[i] != tByte))) {
            Return++;
            i++;
          }
        }
        break;
    }
    return Return;
  }

  /**
   * Byte form of the replacing examine; it writes straight into the shared memory.
   */
  public int examineByte(CobolVar targVar, CobolVar replVar, int mode, boolean isCounted) {
    boolean emptyTarget = targVar.getLen() == 0;
    byte tByte = emptyTarget ? 0 : targVar.getMemory()[targVar.getOffset()];
    byte rByte = replVar.getLen() > 0 ? replVar.getMemory()[replVar.getOffset()] : 0;
    byte[] source = this.getMemory();
    int i;
    int offs = this.getOffset();
    int en = this.getEnd();
    int Return = 0;
    switch (mode) {
      case EXAM_ALL:
        if (!emptyTarget) {
          for (i=offs; i<en; i++) {
            if ((source[i] == tByte)) {
              source[i] = rByte;
              if (isCounted) {
                Return++;
              }
            }
          }
        }
        break;
      case EXAM_LEADING:
        if (!emptyTarget) {
          for (i=offs; i<en; i++) {
            if ((source[i] == tByte)) {
              source[i] = rByte;
              if (isCounted) {
                Return++;
              }
            } else {
              break;
            }
          }
        }
        break;
      case EXAM_FIRST:
        if (!emptyTarget) {
          for (i=offs; i<en; i++) {
            if ((source[i] == tByte)) {
              source[i] = rByte;
              break;
            }
          }
        }
        break;
      case EXAM_UNTIL_FIRST:
        if (emptyTarget) {
          for (i=offs; i<en; i++) {
            source[i] = rByte;
          }
          if (isCounted) {
            Return = en - offs;
          }
        } else {
          i = offs;
          while (i < en && ((source[i] != tByte))) {
            source[i] = rByte;
            if (isCounted) {
              Return++;
            }
            i++;
          }
        }
        break;
    }
    return Return;
  }

	/**
	 * Gives every operand the same counter, so updateInspectCounters adds all their counts to it
	 * in one step.
	 */
	public void inspect(NumericVar cnt, int opt[], CobolVar[] comp_val, CobolVar[] bef_delim,
			CobolVar[] aft_delim) {
    int i;
    NumericVar[] cnts = new NumericVar[comp_val.length];
    for (i=0; i<comp_val.length; i++) {
      cnts[i] = cnt;
    }
		this.inspect(cnts, opt, comp_val, bef_delim, aft_delim, null);
	}

  public void inspect(NumericVar cnt, int opt[], CobolVar[] comp_val, CobolVar[] bef_delim,
      CobolVar[] aft_delim, boolean[] trailing) {
    int i;
    NumericVar[] cnts = new NumericVar[comp_val.length];
    for (i=0; i<comp_val.length; i++) {
      cnts[i] = cnt;
    }
    this.inspect(cnts, opt, comp_val, bef_delim, aft_delim, trailing);
  }

	/**
	 * Tallying INSPECT on the decoded text. Each operand counts only in its window, after the
	 * AFTER delimiter and before the BEFORE one. At each position the operands are tried in order,
	 * the first that matches is counted, and a multi-character match moves the scan past itself.
	 * LEADING matches must run on from the start of the window: for "AABAA", ALL "A" counts 4 and
	 * LEADING "A" counts 2.
	 */
	public void inspect(NumericVar cnt[], int opt[], CobolVar[] comp_val, CobolVar[] bef_delim,
			CobolVar[] aft_delim, boolean[] trailing) {
		String source = this.basicToString();
		char src[] = source.toCharArray();
		String comp_value;
		int i, j, idx, tmpIdx, befIdxs[], aftIdxs[];
		int count[] = new int[cnt.length];
		boolean match;
		int lead[] = new int[comp_val.length];
		char cv[][] = new char[comp_val.length][];
		befIdxs = new int[bef_delim.length];
		aftIdxs = new int[aft_delim.length];
		boolean trail;
		for (i=0; i<comp_val.length; i++) {
      trail = trailing!=null ? trailing[i] : false;
			lead[i] = 0;
			// The per-operand arrays are indexed together, so bef_delim and aft_delim must have at
			// least one entry per comparison value.
			comp_value = this.myToString(comp_val[i]);
			cv[i] = comp_value != null ? comp_value.toCharArray() : null;
			befIdxs[i] = beforeIndex(source,this.myToString(bef_delim[i]), trail);
			aftIdxs[i] = afterIndex(source,this.myToString(aft_delim[i]), trail);
		}
		for (idx = 0; idx < src.length; idx++) {
			match = false;
			for (j = 0; j < comp_val.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				if (match && opt[j] != INSP_CHARACTERS) {
					tmpIdx = idx;
					i = 0;
					while (i < cv[j].length && match) {
						match = match && tmpIdx < src.length && src[tmpIdx] == cv[j][i];
						if (opt[j] == INSP_LEADING) {
							// lead[j] is the number of characters already matched in a row. A
							// character is accepted only at that distance from the window start,
							// so the first gap ends the leading run.
							match = match && tmpIdx == aftIdxs[j]+1+(lead[j]++);
						}
						i++;
						tmpIdx++;
					}
					if (match) {
						idx = tmpIdx-1;
					}
				}
				if (match) {
					count[j]++;
				}
			}
		}
		updateInspectCounters(cnt, count);
	}

  /**
   * Adds counts into counter variables. Runs of adjacent entries holding the same counter are
   * summed and added once to its current value. Example: counters {A,A,B} with counts {2,1,4} add
   * 3 to A and 4 to B.
   */
  private static void updateInspectCounters(NumericVar cnt[], int count[]) {
    int i;
    if (cnt.length > 0) {
      NumericVar cvVar = cnt[0];
      int tally = count[0];
      for (i=1; i<cnt.length; i++) {
        if (cnt[i] == cvVar) {
          tally += count[i];
        } else {
          cvVar.set(tally + cvVar.toint());
          cvVar = cnt[i];
          tally = count[i];
        }
      }
      cvVar.set(tally + cvVar.toint());
    }
  }
	
  public void inspectByte(NumericVar cnt, int opt[], CobolVar[] comp_val, CobolVar[] bef_delim,
      CobolVar[] aft_delim, boolean[] trailing) {
    int i;
    NumericVar[] cnts = new NumericVar[comp_val.length];
    for (i=0; i<comp_val.length; i++) {
      cnts[i] = cnt;
    }
    this.inspectByte(cnts, opt, comp_val, bef_delim, aft_delim, trailing);
  }

  /**
   * Byte form of tallying INSPECT. Positions are absolute array indexes; a missing BEFORE
   * delimiter means the window end, and a missing AFTER delimiter means one before the window
   * start.
   */
  public void inspectByte(NumericVar cnt[], int opt[], CobolVar[] comp_val, CobolVar[] bef_delim,
      CobolVar[] aft_delim, boolean[] trailing) {
    ByteBuffer mem = new ByteBuffer(this.getMemory(),this.getOffset(),this.getEnd());
    int count[] = new int[cnt.length];
    int i, j, idx, tmpIdx, befIdxs[], aftIdxs[];
    boolean match;
    int lead[] = new int[comp_val.length];
    ByteBuffer cv[] = new ByteBuffer[comp_val.length];
    befIdxs = new int[bef_delim.length];
    aftIdxs = new int[aft_delim.length];
    boolean trail;
    for (i=0; i<comp_val.length; i++) {
      trail = trailing!=null ? trailing[i] : false;
      lead[i] = 0;
      cv[i] = comp_val[i] != null ? new ByteBuffer(comp_val[i].getMemory(),comp_val[i].getOffset(),comp_val[i].getEnd()) : null; 
      if (bef_delim[i] != null) {
        befIdxs[i] = beforeIndex(mem,new ByteBuffer(bef_delim[i].getMemory(),bef_delim[i].getOffset(),bef_delim[i].getEnd()), trail);
      } else {
        befIdxs[i] = mem.end;
      }
      if (aft_delim[i] != null) {
        aftIdxs[i] = afterIndex(mem,new ByteBuffer(aft_delim[i].getMemory(),aft_delim[i].getOffset(),aft_delim[i].getEnd()), trail);
      } else {
        aftIdxs[i] = mem.offs-1;
      }
    }
    for (idx = mem.offs; idx < mem.end; idx++) {
      match = false;
      for (j = 0; j < comp_val.length && !match; j++) {
        match = idx < befIdxs[j] && idx > aftIdxs[j];
        if (match && opt[j] != INSP_CHARACTERS) {
          tmpIdx = idx;
          i = cv[j].offs;
          while (i < cv[j].end && match) {
            match = match && tmpIdx < mem.end && mem.buf[tmpIdx] == cv[j].buf[i];
            if (opt[j] == INSP_LEADING) {
              match = match && tmpIdx == aftIdxs[j]+1+(lead[j]++);
            }
            i++;
            tmpIdx++;
          }
          if (match) {
            idx = tmpIdx-1;
          }
        }
        if (match) {
          count[j]++;
        }
      }
    }
    updateInspectCounters(cnt, count);
  }
  
  /**
   * Fast single-operand tally with no delimiters. CHARACTERS adds the whole length. Otherwise each
   * non-overlapping match of comp_val adds one, and LEADING accepts only the matches that run on
   * from the first byte. Example: "  AB" with LEADING " " adds 2.
   */
  public final void inspectByteOpt(NumericVar cnt, int opt, CobolVar comp_val) {
    byte srcMem[] = this.getMemory();
    int srcOffs = this.getOffset();
    int srcEnd = this.getEnd();
    int count = 0;
    int i, idx, tmpIdx, lead;
    boolean match;
    byte cvMem[];
    int cvOffs, cvEnd;
    lead = 0;
    if (comp_val != null) {
      cvMem = comp_val.getMemory();
      cvOffs = comp_val.getOffset();
      cvEnd = comp_val.getEnd();
    } else {
      cvMem = null;
      cvOffs = 0;
      cvEnd = 0;
    }
    if (opt == INSP_CHARACTERS) {
      count += (srcEnd-srcOffs);
    } else {
      for (idx = srcOffs; idx < srcEnd; idx++) {
        match = true;
        tmpIdx = idx;
        i = cvOffs;
        while (i < cvEnd && match) {
          match &= tmpIdx < srcEnd && srcMem[tmpIdx] == cvMem[i] 
            && (opt != INSP_LEADING || (tmpIdx == srcOffs+(lead++)));
          i++;
          tmpIdx++;
        }
        if (match) {
          idx = tmpIdx-1;
          count++;
        }
      }
    }
    cnt.set(count + cnt.toint());
  }
  
	/**
	 * Tallies with no BEFORE delimiter.
	 */
	public final void inspect(NumericVar cnt, CobolVar targ) {
    this.inspectTrailing(cnt, targ, null, null, false);
  }

  /**
   * Counts the run of the one-character target that ends just before the BEFORE delimiter, or at
   * the end, scanning backwards. It starts from the counter's current value. Example: "AB   " with
   * target " " adds 3. A target of any other length raises runtime error 10.
   */
  public final void inspectTrailing(NumericVar cnt, CobolVar targ, CobolVar bef_delim, CobolVar aft_delim, boolean trailing) {
	  String comp_val = this.myToString(targ);
		if (comp_val.length() != 1) {
			throw new VelteraRuntimeException(10, comp_val);
		}
		char cv = comp_val.charAt(0);
		int count = cnt.toint();
		int idx;
    String source = this.basicToString();
		char src[] = source.toCharArray();
		int befIdx;
		befIdx = beforeIndex(source,this.myToString(bef_delim), false);
		idx = befIdx-1;
		while (idx >= 0) {
			if (src[idx--] == cv) {
        count++;
			}	else {
        break;
      }
		}
		cnt.set(count);
  }

  public final void inspectByte(NumericVar cnt, CobolVar targ) {
    this.inspectByteTrailing(cnt, targ, null, null, false);
  }

  /**
   * Byte form of the trailing tally; the target must be exactly one byte.
   */
  public final void inspectByteTrailing(NumericVar cnt, CobolVar targ, CobolVar bef_delim, CobolVar aft_delim, boolean trailing) {
    ByteBuffer mem = new ByteBuffer(this.getMemory(),this.getOffset(),this.getEnd());
    if (targ.getLen() != 1) {
      throw new VelteraRuntimeException(10, targ.toString());
    }
    byte cv = targ.getMemory()[targ.getOffset()];
    int count = cnt.toint();
    int idx;
    int befIdx;
    if (bef_delim != null) {
      befIdx = beforeIndex(mem,new ByteBuffer(bef_delim.getMemory(),bef_delim.getOffset(),bef_delim.getEnd()), false);
    } else {
      befIdx = mem.end;
    }
    idx = befIdx-1;
    while (idx >= mem.offs) {
      if (mem.buf[idx--] == cv) {
        count++;
      } else {
        break;
      }
    }
    cnt.set(count);
  }

  
	/**
	 * Base hook with nothing to allocate.
	 */
	public void allocMemory(int max) {}

	/**
	 * Replacing without TRAILING options.
	 */
	public void inspect(int opt[], CobolVar[] targ, CobolVar[] repl, CobolVar[] bef_delim, CobolVar[] aft_delim) {
    this.inspect(opt, targ, repl, bef_delim, aft_delim, null);
	}

	/**
	 * Replacing INSPECT on decoded text. The targets, replacements and per-operand windows are
	 * prepared here, and the private inspect does the matching and writing.
	 */
	public void inspect(int opt[], CobolVar[] targ, CobolVar[] repl, CobolVar[] bef_delim,
			CobolVar[] aft_delim, boolean[] trailing) {
		String src = this.basicToString();
		char source[] = src.toCharArray();
		String t[] = new String[targ.length];
		String r[] = new String[repl.length];
		int befIdx;
		int[] befIdxs = new int[bef_delim.length];
		int aftIdx;
		int[] aftIdxs = new int[aft_delim.length];
		boolean trail;
		int i;
		for (i=0; i<targ.length; i++) {
      trail = trailing!=null ? trailing[i] : false;
      t[i] = this.myToString(targ[i]);
      r[i] = this.myToString(repl[i]);
			befIdx = beforeIndex(src,this.myToString(bef_delim[i]), trail);
			befIdxs[i] = befIdx;
			aftIdx = afterIndex(src,this.myToString(aft_delim[i]), trail);
			aftIdxs[i] = aftIdx;
		}
		this.inspect(source, opt, t, r, befIdxs, aftIdxs, trailing);
	}

  /**
   * Byte form of replacing INSPECT. A replacement whose length does not fit its target raises
   * error 10 quoting that operand's replacement. Bytes already replaced before the error remain.
   */
  public void inspectByte(int opt[], CobolVar[] targ, CobolVar[] repl, CobolVar[] bef_delim,
      CobolVar[] aft_delim, boolean[] trailing) {
    ByteBuffer mem = new ByteBuffer(this.getMemory(),this.getOffset(),this.getEnd());
    ByteBuffer[] t = new ByteBuffer[targ.length];
    ByteBuffer[] r = new ByteBuffer[repl.length];
    int befIdx;
    int[] befIdxs = new int[bef_delim.length];
    int aftIdx;
    int[] aftIdxs = new int[aft_delim.length];
    boolean trail;
    int i;
    for (i=0; i<targ.length; i++) {
      trail = trailing!=null ? trailing[i] : false;
      t[i] = targ[i] != null ? new ByteBuffer(targ[i].getMemory(),targ[i].getOffset(),targ[i].getEnd()) : null;
      r[i] = repl[i] != null ? new ByteBuffer(repl[i].getMemory(),repl[i].getOffset(),repl[i].getEnd()) : null;
      if (bef_delim[i] != null) {
        befIdx = beforeIndex(mem,new ByteBuffer(bef_delim[i].getMemory(),bef_delim[i].getOffset(),bef_delim[i].getEnd()), trail);
        befIdxs[i] = befIdx;
      } else {
        befIdxs[i] = mem.end;
      }
      if (aft_delim[i] != null) {
        aftIdx = afterIndex(mem,new ByteBuffer(aft_delim[i].getMemory(),aft_delim[i].getOffset(),aft_delim[i].getEnd()), trail);
        aftIdxs[i] = aftIdx;
      } else {
        aftIdxs[i] = mem.offs-1;
      }
    }
    if ((i = inspectByte(mem, opt, t, r, befIdxs, aftIdxs, trailing)) >= 0) {
      throw new VelteraRuntimeException(10, repl[i].toString());
    }
  }

  /**
   * Fast single-operand replace with no delimiters. A one-byte replacement fills the whole matched
   * length; any other length must equal the target's length or error 10 is raised. FIRST stops
   * after one replacement. Example: "A-B-C" with ALL "-" by "/" gives "A/B/C".
   */
  public final void inspectByteOpt(int opt, CobolVar targCv, CobolVar replCv) {
    byte srcMem[] = this.getMemory();
    int srcOffs = this.getOffset();
    int srcEnd = this.getEnd();
    int i, x;
    byte targMem[];
    int targOffs, targEnd;
    int targLen,targLen0;
    if (targCv != null) {
      targMem = targCv.getMemory();
      targOffs =targCv.getOffset();
      targEnd = targCv.getEnd();
      targLen = targEnd-targOffs;
      targLen0 = targLen;
    } else {
      targMem = null;
      targOffs = 0;
      targEnd = 0;
      targLen = 0;
      // without a target each match replaces a single character
      targLen0 = 1;
    }
    byte replMem[];
    int replOffs, replEnd;
    int replLen;
    if (replCv != null) {
      replMem = replCv.getMemory();
      replOffs = replCv.getOffset();
      replEnd = replCv.getEnd();
      replLen = replEnd-replOffs;
    } else {
      replMem = null;
      replOffs = 0;
      replEnd = 0;
      replLen = 0;
    }
    boolean match;
    int idx, tmpIdx;
    int lead = 0;
    for (idx = srcOffs; idx < srcEnd; idx++) {
      match = true;
      tmpIdx = idx;
      if (opt != INSP_CHARACTERS) {
        i = targOffs;
        while (i < targEnd && match) {
          match &= tmpIdx < srcEnd && srcMem[tmpIdx] == targMem[i] && (opt != INSP_LEADING || (tmpIdx == srcOffs+(lead++)));
          i++;
          tmpIdx++;
        }
      }
      if (match) {
        if (replLen == 1) {
          for (x=0 ; x<targLen0; x++) {
            srcMem[idx] = replMem[replOffs];
            idx++;
          }
        } else if (targCv != null && targLen == replLen) {
          for (x=replOffs ; x<replEnd; x++) {
            srcMem[idx] = replMem[x];
            idx++;
          }
        } else {
          throw new VelteraRuntimeException(10, replCv.toString());
        }
        if (opt == INSP_FIRST) {
          break;
        }
        // Steps back one, because the loop increment would otherwise skip the byte just after the
        // replaced span.
        idx--;
      }
    }
  }
	
	/**
	 * Shared matching for replacing INSPECT. A FIRST operand replaces only once, because first[j]
	 * turns false after a full match. A null target makes the match one character long. A
	 * one-character replacement is repeated over the match; otherwise its length must equal the
	 * target's, or error 10 is raised. Example: "A-B-C" with FIRST "-" by "/" gives "A/B-C".
	 */
	private void inspect(char source[], int opt[], String[] targ, String[] repl, int befIdxs[],
			int aftIdxs[], boolean[] trailing) {
		int i, j, y, tLen;
		int lead[] = new int[targ.length];
		boolean first[] = new boolean[targ.length];
		boolean match;
		for (i = 0; i < lead.length; i++) {
			lead[i] = 0;
			first[i] = true;
		}
    int tmpIdx;
		for (int idx = 0; idx < source.length; idx++) {
			match = false;
			for (j = 0; j < targ.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				tmpIdx = idx;
				tLen = 0;
				if (match && opt[j] != INSP_CHARACTERS) {
					i = 0;
					tLen = targ[j].length();
					while (i < tLen && match) {
						match = match && tmpIdx < source.length && source[tmpIdx] == targ[j].charAt(i);
						if (opt[j] == INSP_LEADING) {
							match = match && tmpIdx == aftIdxs[j]+1+(lead[j]++);
						} else if (opt[j] == INSP_FIRST) {
							match = match && first[j];
						}
						i++;
						tmpIdx++;
					}
					if (opt[j] == INSP_FIRST && i == tLen && match) {
						first[j] = false;
					}
				}
				if (match) {
					if (targ[j] == null) {
					  tLen = 1;
					}
					if (repl[j].length() != 1) {
						if (tLen != repl[j].length()) {
							throw new VelteraRuntimeException(10, repl[j]);
						}
						for (y = 0; y < tLen; y++) {
							source[idx] = repl[j].charAt(y);
							idx++;
						}
						// Undoes the loop's increment so scanning resumes right after the replaced
						// characters.
						idx--;
					} else {
						for (y = 0; y < tLen; y++) {
							source[idx] = repl[j].charAt(0);
							idx++;
						}
						idx--;
					}
				}
			}
		}
		setInspectReplacingValue(source);
	}

	/**
	 * Re-encodes the changed text and writes it over getLen bytes without padding, so a shorter
	 * encoded result leaves the old trailing bytes in place. Subclasses may override how the
	 * result is stored.
	 */
	protected void setInspectReplacingValue(char[] source) {
	  try {
      byte b[] = new String(source).getBytes(encoding);
      this.set(b,0,b.length, this.getLen(), false);
	  } catch (UnsupportedEncodingException e) {
      throw new VelteraRuntimeException(e);
	  }
	}

  /**
   * Byte form of the private replacing inspect, working in place. It returns -1 when it is done,
   * or the index of the first operand whose replacement length does not fit its target.
   */
  private int inspectByte(ByteBuffer mem, int opt[], ByteBuffer[] targ, ByteBuffer[] repl, int befIdxs[],
                          int aftIdxs[], boolean[] trailing) {
    int i, j, y, tLen;
    int lead[] = new int[targ.length];
    boolean first[] = new boolean[targ.length];
    boolean match;
    for (i = 0; i < lead.length; i++) {
      lead[i] = 0;
      first[i] = true;
    }
    int tmpIdx;
    for (int idx = mem.offs; idx < mem.end; idx++) {
      match = false;
      for (j = 0; j < targ.length && !match; j++) {
        match = idx < befIdxs[j] && idx > aftIdxs[j];
        tmpIdx = idx;
        if (match && opt[j] != INSP_CHARACTERS) {
          i = targ[j].offs;
          while (i < targ[j].end && match) {
            match = match && tmpIdx < mem.end && mem.buf[tmpIdx] == targ[j].buf[i];
            if (opt[j] == INSP_LEADING) {
              match = match && tmpIdx == aftIdxs[j]+1+(lead[j]++);
            } else if (opt[j] == INSP_FIRST) {
              match = match && first[j];
            }
            i++;
            tmpIdx++;
          }
          if (opt[j] == INSP_FIRST && i == targ[j].end && match) {
            first[j] = false;
          }
        }
        if (match) {
          if (repl[j].len != 1) {
            if (targ[j] == null || targ[j].len != repl[j].len) {
              return j;
            }
            for (y = repl[j].offs; y < repl[j].end; y++) {
              mem.buf[idx] = repl[j].buf[y];
              idx++;
            }
            idx--;
          } else {
            tLen = targ[j] == null ? 1 : targ[j].len;
            for (y = 0; y < tLen; y++) {
              mem.buf[idx] = repl[j].buf[repl[j].offs];
              idx++;
            }
            idx--;
          }
        }
      }
    }
    return -1;
  }

  /**
   * Trailing replace with no BEFORE delimiter.
   */
  public final void inspect(CobolVar targVar, CobolVar replVar) {
    this.inspectTrailing(targVar, replVar, null, null, false);
  }

  /**
   * Replaces the run of the one-character target that ends before the BEFORE delimiter, or at the
   * end. Example: "AB   " with " " by "*" gives "AB***". Both operands must be exactly one
   * character, or error 10 is raised.
   */
  public final void inspectTrailing(CobolVar targVar, CobolVar replVar, CobolVar bef_delim, CobolVar aft_delim, boolean trailing) {
    String s = this.myToString(targVar);
    String r = this.myToString(replVar);
    if (s.length() != 1 || r.length() != 1) {
      throw new VelteraRuntimeException(10, r);
    }
    char targ = s.charAt(0);
    char repl = r.charAt(0);
    String src = this.basicToString();
    char srcC[] = src.toCharArray();
    int befIdx;
    befIdx = beforeIndex(src,myToString(bef_delim),false);
    int idx = befIdx-1;
    while (idx >= 0 && srcC[idx] == targ) {
      srcC[idx--] = repl;
    }
    setInspectReplacingValue(srcC);
  }

  public final void inspectByte(CobolVar targVar, CobolVar replVar) {
    this.inspectByteTrailing(targVar, replVar, null, null, false);
  }

  /**
   * Byte form of the trailing replace; it changes the bytes directly in memory.
   */
  public final void inspectByteTrailing(CobolVar targVar, CobolVar replVar, CobolVar bef_delim, CobolVar aft_delim, boolean trailing) {
    byte t = targVar.getMemory()[targVar.getOffset()];
    byte r = replVar.getMemory()[replVar.getOffset()];
    if (targVar.getLen() != 1 || replVar.getLen() != 1) {
      throw new VelteraRuntimeException(10, replVar.toString());
    }
    ByteBuffer mem = new ByteBuffer(this.getMemory(),this.getOffset(),this.getEnd());
    int befIdx;
    if (bef_delim != null) {
      befIdx = beforeIndex(mem,new ByteBuffer(bef_delim.getMemory(),bef_delim.getOffset(),bef_delim.getEnd()),false);
    } else {
      befIdx = mem.end;
    }
    int idx = befIdx-1;
    while (idx >= mem.offs && mem.buf[idx] == t) {
      mem.buf[idx--] = r;
    }
  }

  public void inspect(CobolVar comp_chars, CobolVar conv_chars, CobolVar bef_delim, CobolVar aft_delim) {
    this.inspect(comp_chars, conv_chars, bef_delim, aft_delim, false);
  }

  public void inspect(CobolVar comp_chars, CobolVar conv_chars, CobolVar bef_delim, CobolVar aft_delim, boolean trailing) {
    this.inspect(comp_chars, conv_chars, bef_delim, aft_delim, trailing, false);
  }

  /**
   * TRANSFORM is CONVERTING without delimiters, and it accepts lists of different lengths.
   */
  public void transform(CobolVar comp_chars, CobolVar conv_chars) {
    this.inspect(comp_chars, conv_chars, null, null, false, true);
  }

  /**
   * CONVERTING on decoded text: each character in the window that matches comp[j] becomes conv[j],
   * or conv[0] when conv is shorter. Example: comp "abc" with conv "xyz" turns "cab" into "zxy".
   * Each position is converted at most once, so a converted character is not matched again.
   */
  private void inspect(CobolVar comp_chars, CobolVar conv_chars, CobolVar bef_delim, CobolVar aft_delim, boolean trailing, boolean transform) {
    // Outside TRANSFORM, a conversion list longer than one character must match the comparison
    // list in length.
    if (!transform && conv_chars.getLength() > 1 && comp_chars.getLength() != conv_chars.getLength()) {
      throw new VelteraRuntimeException(10, this.myToString(conv_chars));
    }
    String src = this.basicToString();
    char source[] = src.toCharArray();
    String s = this.myToString(comp_chars);
    char comp[] = s.toCharArray();
    s = this.myToString(conv_chars);
    char conv[] = s.toCharArray();
    int befIdx = beforeIndex(src,myToString(bef_delim),trailing);
    int aftIdx = afterIndex(src,myToString(aft_delim),trailing);
    int srcLen = src.length();
    boolean match;
    for (int idx = 0; idx < srcLen; idx++) {
      match = false;
      for (int j = 0; j < comp.length && !match; j++) {
        match = idx < befIdx && idx > aftIdx && source[idx] == comp[j];
        if (match) {
          if (j < conv.length) {
            source[idx] = conv[j];
          } else if (conv.length > 0) {
            source[idx] = conv[0];
          }
        }
      }
    }
    setInspectReplacingValue(source);
  }
  
  public void transformByte(CobolVar comp_chars, CobolVar conv_chars) {
    this.inspectByte(comp_chars, conv_chars, null, null, false, true);
  }

  public void inspectByte(CobolVar comp_chars, CobolVar conv_chars, CobolVar bef_delim, CobolVar aft_delim, boolean trailing) {
    this.inspectByte(comp_chars, conv_chars, bef_delim, aft_delim, trailing, false);
  }

  /**
   * Fast CONVERTING on the raw bytes of the whole item, with no delimiters. The first matching
   * comparison byte decides each position.
   */
  public final void inspectByteOpt(CobolVar comp_chars, CobolVar conv_chars) {
    byte targMem[] = comp_chars.getMemory();
    int targOffs = comp_chars.getOffset();
    int targEnd = comp_chars.getEnd();
    int targLen = targEnd-targOffs;
    byte replMem[] = conv_chars.getMemory();
    int replOffs = conv_chars.getOffset();
    int replEnd = conv_chars.getEnd();
    int replLen = replEnd-replOffs;
    if (replLen > 1 && targLen != replLen) {
      throw new VelteraRuntimeException(10, conv_chars.toString());
    }
    byte srcMem[] = this.getMemory();
    int srcOffs = this.getOffset();
    int srcEnd = this.getEnd();
    int j;
    for (int idx = srcOffs; idx < srcEnd; idx++) {
      for (j = 0; j < targLen; j++) {
        if (srcMem[idx] == targMem[j+targOffs]) {
          if (j < replLen) {
            srcMem[idx] = replMem[j+replOffs];
          } else if (replLen > 0) {
            srcMem[idx] = replMem[replOffs];
          }
          break;
        }
      }
    }
  }

  /**
   * Byte form of CONVERTING with an optional BEFORE/AFTER window, done in place.
   */
  private void inspectByte(CobolVar comp_chars, CobolVar conv_chars, CobolVar bef_delim, CobolVar aft_delim, boolean trailing, boolean transform) {
    ByteBuffer targ = new ByteBuffer(comp_chars.getMemory(),comp_chars.getOffset(),comp_chars.getEnd());
    ByteBuffer repl = new ByteBuffer(conv_chars.getMemory(), conv_chars.getOffset(), conv_chars.getEnd());
    if (!transform && repl.len > 1 && targ.len != repl.len) {
      throw new VelteraRuntimeException(10, conv_chars.toString());
    }
    ByteBuffer mem = new ByteBuffer(this.getMemory(),this.getOffset(),this.getEnd());
    int befIdx;
    if (bef_delim != null) {
      befIdx = beforeIndex(mem,new ByteBuffer(bef_delim.getMemory(),bef_delim.getOffset(),bef_delim.getEnd()), trailing);
    } else {
      befIdx = mem.end;
    }
    int aftIdx;
    if (aft_delim != null) {
      aftIdx = afterIndex(mem,new ByteBuffer(aft_delim.getMemory(),aft_delim.getOffset(),aft_delim.getEnd()), trailing);
    } else {
      aftIdx = mem.offs-1;
    }
    boolean match;
    for (int idx = mem.offs; idx < mem.end; idx++) {
      match = false;
      for (int j = 0; j < targ.len && !match; j++) {
        match = idx < befIdx && idx > aftIdx && mem.buf[idx] == targ.buf[j+targ.offs];
        if (match) {
          if (j < repl.len) {
            mem.buf[idx] = repl.buf[j+repl.offs];
          } else if (repl.len > 0) {
            mem.buf[idx] = repl.buf[repl.offs];
          }
        }
      }
    }
  }

  /**
   * @return true if an overflow occurs
   */
  public boolean string(CobolVar source[], CobolVar delim[], boolean trailing[], NumericVar pointer) {
    return this.string(source, delim, trailing, pointer, true);
  }

  /**
   * A null item gives null, which the delimiter helpers read as "no delimiter".
   */
  String myToString(CobolVar cv) {
		return cv != null ? cv.basicToString() : null;
	}

  /**
   * @return true if an overflow occurs
   */
  public boolean string(CobolVar source[], CobolVar delim[], boolean trailing[], NumericVar pointer,
			boolean useCDatadel) {
		// STRING into this item. A pointer outside 1..length reports overflow at once and writes
		// nothing. The text before the pointer is kept, and each source is appended up to its
		// delimiter, or whole when it has none. The result is written left-aligned without
		// padding. Example: a 10-byte "XXXXXXXXXX" with pointer 3, "AB,C" delimited by "," and
		// then "DE" gives "XXABDEXXXX" and pointer 7.
		StringBuffer ret = new StringBuffer();
		int ptr = 0;
		String str = this.basicToString();
		int len = str.length();
		if (pointer != null) {
			ptr = pointer.integer();
			if (ptr < 1 || ptr > len) {
				return true;
			}
			ret.append(str.substring(0, ptr - 1));
		}
		for (int i = 0; i < source.length; i++) {
			String dlm = myToString(delim[i]);
			String s = source[i].basicToString();
			if (dlm == null) {
				ret.append(s);
			} else {
			  int idx;
			  if (trailing[i]) {
					// A trailing delimiter cuts only a run of the delimiter's first character at
					// the end of the source.
					idx = trailIndexOf(s,dlm);
				} else {
					idx = s.indexOf(dlm);
				}
				if (idx != -1) {
					ret.append(s.substring(0, idx));
				} else {
					ret.append(s);
				}
			}
		}
		// The pointer never goes past length + 1, even when the built text is longer.
		ptr = Math.min(len, ret.length()) + 1;
		if (pointer != null) {
			pointer.set(ptr);
		}
		// Justification is switched off so the result starts at the first byte, then restored.
		boolean isJust = this.isJustified;
		this.isJustified = false;
		this.set(ret.toString(),false);
		this.isJustified = isJust;
		return len < ret.length(); // Overflow
	}
	public boolean stringByte(CobolVar source[], CobolVar delim[], boolean trailing[], NumericVar pointer) {
		return stringByte(source, delim, trailing, pointer, true);
	}
	/**
	 * Byte form of STRING, working in place. ptr is a 1-based absolute position, so ptr - 1 is the
	 * array index to write next. Each piece is cut to the room left and the cut sets the overflow
	 * flag. Example: a window at offset 20 with pointer 3 starts writing at index 22, the third
	 * byte of the item.
	 */
	public boolean stringByte(CobolVar source[], CobolVar delim[], boolean trailing[], NumericVar pointer, boolean useCDatadel) {
	  ByteBuffer mem = new ByteBuffer(this.getMemory(),this.getOffset(),this.getEnd());
		int ptr = 0;
    if (pointer != null) {
      ptr = pointer.toint();
      if (ptr < 1 || ptr > mem.len) {
        return true;
      }
      ptr += mem.offs;
    } else {
      ptr = mem.offs + 1;
    }
    int idx;
    boolean error = false;
    int tmp, lend;
		for (int i = 0; i < source.length; i++) {
			ByteBuffer s = new ByteBuffer(source[i].getMemory(),source[i].getOffset(), source[i].getEnd());
			if (delim[i] == null) {
				// Room left: with the item ending at index 30 and ptr 29, two bytes still fit.
				tmp = mem.end-ptr+1;
				if (s.len <= tmp) {
					lend = s.len;
				} else {
					lend = tmp;
					error = true;
				}
        Factory.myArraycopy(s.buf, s.offs, mem.buf, ptr-1, lend);
        ptr += lend;
			} else {
			  if (trailing[i]) {
          // Only the first byte of the delimiter is used for a trailing delimiter.
          idx = trailIndexOf(s,delim[i].getMemory()[delim[i].getOffset()]);
				} else {
					idx = indexOf(s, new ByteBuffer(delim[i].getMemory(),delim[i].getOffset(),delim[i].getEnd()));
				}
				if (idx != -1) {
				  tmp = idx-s.offs;
					if (tmp <= mem.end-ptr+1) {
					  lend = tmp;
					} else {
            lend = mem.end-ptr+1;
            error = true;
					}
          Factory.myArraycopy(s.buf, s.offs, mem.buf, ptr-1, lend);
				} else {
          tmp = mem.end-ptr+1;
          if (s.len <= tmp) {
            lend = s.len;
          } else {
            lend = tmp;
            error = true;
          }
          Factory.myArraycopy(s.buf, s.offs, mem.buf, ptr-1, lend);
				}
				ptr += lend;
			}
		}
		if (pointer != null) {
			pointer.set(ptr - mem.offs);
		}
		return error;
	}

  /**
   * Returns where the run of dlm at the end of the buffer starts, or -1 if the last byte is not
   * dlm. For "AB  " at offset 0 it returns 2.
   */
  private static int trailIndexOf(ByteBuffer mem, byte dlm) {
		int idx = mem.end-1;
    if (mem.buf[idx--] == dlm) {
			while (idx >= mem.offs && mem.buf[idx] == dlm) {
				idx--;
			}
			return idx + 1;
		}
		return -1;
	}
	/**
	 * Text form of trailIndexOf using the delimiter's first character. An empty source gives -1.
	 */
	private static int trailIndexOf(String source, String dlm) {
		char x[] = source.toCharArray();
		int idx = x.length - 1;
		char d = dlm.charAt(0);
		if (idx >= 0)
			if (x[idx] == d) {
				idx--;
				while (idx >= 0 && x[idx] == d) {
					idx--;
				}
				return idx + 1;
			}
		return -1;
	}

	/**
	 * Earliest position of any delimiter. strIdx[0] receives which one matched, and on a tie the
	 * first listed wins. Example: "A;B,C" with {",", ";"} gives 1 and strIdx 1. With no match it
	 * returns -1 and strIdx[0] stays 0.
	 */
	static int indexOf(String source, String[] delim, int[] strIdx) {
		int tmp, idx = -1;
		strIdx[0] = 0;
		for (int j = 0; j < delim.length; j++) {
			tmp = source.indexOf(delim[j]);
			if (tmp >= 0) {
				if ((tmp < idx || idx == -1)) {
					idx = tmp;
					strIdx[0] = j;
				}
			}
		}
		return idx;
	}

	/**
	 * Byte form of the earliest-delimiter search, counting only matches at or after startPos.
	 */
	static int indexOf(ByteBuffer mem, int startPos, ByteBuffer[] delim, int[] strIdx) {
		int tmp, idx = -1;
		strIdx[0] = 0;
		for (int j = 0; j < delim.length; j++) {
			tmp = indexOf(mem,startPos,delim[j]);
			if (tmp >= startPos) {
				if ((tmp < idx || idx == -1)) {
					idx = tmp;
					strIdx[0] = j;
				}
			}
		}
		return idx;
	}

  /**
   * True only when the whole delimiter fits in the bytes left and matches them.
   */
  static boolean startsWith(ByteBuffer mem, int startPos, ByteBuffer del) {
    if (mem.end-startPos < del.len) {
      return false;
    }
    for (int i = del.offs, j = startPos; i < del.end && j < mem.end; i++, j++) {
      if (mem.buf[j] != del.buf[i]) {
        return false;
      }
    }
    return true;
  }

  static int indexOf(ByteBuffer mem, ByteBuffer del) {
    return indexOf(mem,mem.offs,del);
  }
  
  /**
   * Plain forward search. An empty delimiter never matches, and a partial match that runs into the
   * end fails because of the bound check.
   */
  static int indexOf(ByteBuffer mem, int startPos, ByteBuffer del) {
    if (del.len == 0) {
      return -1;
    }
    boolean match;
    int i, j, x;
    for (i = startPos; i < mem.end; i++) {
      match = mem.buf[i] == del.buf[del.offs];
      for (j = i+1, x = del.offs+1; match && x < del.end; x++, j++) {
        match &= j < mem.end && mem.buf[j] == del.buf[x];
      }
      if (match) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Returns the index of the delimiter's last byte, so only later positions count as "after" it.
   * Example: "AB,CD" at offset 0 with "," gives 2. With no match it returns the end, which leaves
   * the window empty.
   */
  private static int afterIndex(ByteBuffer mem, ByteBuffer del, boolean trailing) {
    int Return;
    if (trailing) {
      Return = trailIndexOf(mem,del.buf[del.offs]);
    } else {
      Return = indexOf(mem,del);
    }
    if (Return == -1) {
      Return = mem.end;
    } else {
      Return += del.end-del.offs-1;
    }
    return Return;
  }
  /**
   * Returns where the delimiter starts, or the end of the buffer when it is absent.
   */
  private static int beforeIndex(ByteBuffer mem, ByteBuffer del, boolean trailing) {
    int Return;
    if (trailing) {
      Return = trailIndexOf(mem,del.buf[del.offs]);
    } else {
      Return = indexOf(mem,del);
    }
    if (Return == -1) {
      Return = mem.end;
    }
    return Return;
  }
  
	/**
	 * A null delimiter gives -1, so the whole text is eligible. A delimiter that is not found
	 * gives the length, so nothing is eligible.
	 */
	private static int afterIndex(String source, String dlm, boolean trailing) {
		int Return;
		if (dlm != null) {
			if (trailing) {
				Return = trailIndexOf(source, dlm);
			} else {
				Return = source.indexOf(dlm);
			}
			if (Return == -1) {
				Return = source.length();
			} else {
				Return += dlm.length()-1;
			}
		} else {
			Return = -1;
		}
		return Return;
	}

	/**
	 * Both a null delimiter and one that is not found give the length, so there is no upper limit.
	 */
	private static int beforeIndex(String source, String dlm, boolean trailing) {
		int Return;
		if (dlm != null) {
			if (trailing) {
				Return = trailIndexOf(source, dlm);
			} else {
				Return = source.indexOf(dlm);
			}
			if (Return == -1) {
				Return = source.length();
			}
		} else {
			Return = source.length();
		}
		return Return;
	}
	/**
	 * Inside a dynamic table, builds a fresh array from the owners' current capacities, innermost
	 * last. Otherwise it returns the declared array itself, which depending-count refreshes
	 * overwrite.
	 */
	public int[] getDimensions() {
    if (this.inDynamicTable && this.dimensions != null) {
      int Return[] = new int[this.dimensions.length];
      this.getDyDimensions(Return,Return.length-1);
      return Return;
    }
		return this.dimensions;
	}

  /**
   * Refreshes from the depending count only for one-dimensional tables.
   */
  public int getLastDimension() {
    if (this.inDynamicTable && this.dimensions != null) {
      int Return[] = new int[this.dimensions.length];
      this.getDyDimensions(Return,Return.length-1);
      return Return[Return.length-1];
    }
  	if (this.dimensions.length == 1 && this.dependingOn != null) {
  		this.dimensions[0] = this.dependingOn.toint();
  	}
    return this.dimensions[this.dimensions.length -1];
  }

	/**
	 * 0 when no memory is bound; otherwise the id ObjectVar.ssetId returns for this item.
	 */
	public long getAddressAsLong() {
		return this.getMemory() != null ? ObjectVar.ssetId(this) : 0;
	}

	/**
	 * When set, link() binds to a private copy of this item instead of to it.
	 */
	public ICobolVar setByVal(boolean byValue) {
    this.byValue = byValue;
    return this;
  }

	public boolean isByVal() {
		return byValue;
	}

	public boolean isMemoryAllocated() {
    return this.memory != null;
	}

  /**
   * Returns the backing array itself, with no copy, when the item starts at 0 and covers the whole
   * array, or when it is an any-length item shorter than the array. Otherwise it copies
   * getMaxLength bytes, so writing into the result only reaches the item in the first case.
   */
  public byte[] getBytes() {
    int offs = this.getOffset(), len = this.getMaxLength();
    byte[] mem = this.getMemory();
    if (offs == 0 && (len == mem.length || (len < mem.length 
            && this instanceof IPicAnyLength))) {
      return mem;
    }
    byte Return[] = new byte[len];
    Factory.myArraycopy(mem, offs, Return, 0, len);
    return Return;
  }
  
  /**
   * Copies len bytes from the current offset to the start of bytes.
   */
  public void getBytes(byte[] bytes, int len) {
    Factory.myArraycopy(getMemory(), this.getOffset(), bytes, 0, len);
  }

  /**
   * Replaces the memory wrapper of this item only, not of its children.
   */
  public final void setPrivateMem() {
    this.memory = new MemManX(this.memory);
  }

  /**
   * Applies one MemManSync wrapper to the whole subtree, so the record keeps a single shared
   * memory object.
   */
  private final void setMemSync(MemManSync mem) {
    this.memory = mem;
    if (this.children != null) {
      Enumeration e = this.children.elements();
      while (e.hasMoreElements()) {
        ((CobolVar)e.nextElement()).setMemSync(mem);
      }
      if (this.redefines != null) {
        e = this.redefines.elements();
        while (e.hasMoreElements()) {
          ((CobolVar)e.nextElement()).setMemSync(mem);
        }
      }
    }
  }

  /**
   * Climbs to the root so the whole record, not just this branch, shares the same wrapper.
   */
  public final void setMemSync() {
    if (this.parent != null) {
      this.parent.setMemSync();
    } else {
      this.setMemSync(new MemManSync(this.memory));
    }
  }

  /**
   * Moves this item from its parent's children to its redefines. Group walks such as initialize
   * and dump then skip it, while relinking still rebinds it. The removal matches by identity, not
   * equals.
   */
  public CobolVar setAsRedefines() {
    if (this.parent != null) {
      if (this.parent.children != null) {
        Enumeration e = this.parent.children.elements();
        int i = 0;
        while (e.hasMoreElements()) {
          if (e.nextElement() == this) {
            this.parent.children.removeElementAt(i);
            break;
          }
          i++;
        }
      }
      if (this.parent.redefines == null) {
        this.parent.redefines = new Vector();
      }
      this.parent.redefines.addElement(this);
    }
    return this;
  }

  /**
   * Current offset of the topmost ancestor.
   */
  public int getStartOffset() {
    if (parent == null) return curOffset;
    return parent.getStartOffset();
  }

  /**
   * 1-based position inside the record. An item at byte 14 of a record starting at 0 gives 15.
   */
  public NumericVar getRecordPosition() {
    return NumericVar.literal(curOffset - getStartOffset() + 1, 10, 0, false);
  }

  @Override
  public int type() {
    return 8;
  }

  /**
   * Linear search from index's current value up to End. Each miss increments index, and index2
   * when given, in step, and the first evaluate() above -1 is returned. Example: index 1 with a
   * match at 3 calls evaluate at 1, 2 and 3 and leaves index at 3. It returns -1 once End is
   * passed.
   */
  public static int search(int End, NumericVar index, NumericVar index2, SearchObject searchObj) {
    int i = index.toint();
    int idx2 = index2 != null ? index2.toint() : 0, retVal;
    while (i <= End) {
      if ((retVal = searchObj.evaluate()) > -1) {
        return retVal;
      }
      index.set(++i);
      if (index2 != null) {
        index2.set(++idx2);
      }
    }
    return -1;
  }
  
  /**
   * @return true if found 
   */
  public static boolean searchAll(int End, NumericVar index, SearchObject searchObj) {
    // Binary search over 1..End with the index set to each midpoint before compareTo() is called.
    // Example: for End 7 the first probe is 4. A positive result gives high 3 and probe 2, and a
    // negative one then gives low 3 and probe 3. On failure the index is left at the last
    // midpoint.
    int low = 1;
    int high = End;
    int mid = (low + high) / 2;
    index.set(mid);
    int retVal;
    while (low <= high) {
      if ((retVal = searchObj.compareTo()) == 0) {
        return true;
      } else if (retVal > 0) {
        high = mid-1;
      } else if (retVal < 0) {
        low = mid+1;
      }
      index.set(mid=(low + high) / 2);
    }
    return false;
  }

  /**
   * Bytes left unused by depending tables. Called with null from getLen, it adds up the children's
   * shortfall. For a depending table, called with its group, it is (max - current) * last stride +
   * current * inner shortfall. Example: max 10, current 4, stride 20 and no nested tables give
   * 120. It is skipped while the count item has no bytes.
   */
  private int getDependingDelta(CobolVar var) {
		int i, size, Return = 0;
		if (this.containedDepending != null) {
			size = this.containedDepending.size();
			for (i=0; i<size; i++) {
				Return += ((CobolVar)this.containedDepending.elementAt(i)).getDependingDelta(this);
			}
		}
		if (var != null) {
			if (this.dependingOn != null && this.dependingOn.memory.memory != null) {
        int dod = this.dependingOn.toint();
        Return = ((this.maxDimension-dod) * this.dimensionsSize[this.dimensionsSize.length-1]) + dod * Return;
      } else if (this.dimensions != null
							&& (var.dimensions == null || var.dimensions.length != this.dimensions.length)) {		
          // A nested fixed table's shortfall repeats once per occurrence, unless the caller has
          // the same number of dimensions.
          Return *= this.dimensions[this.dimensions.length-1];
			}
		}
		return Return;
	}

	/**
	 * Adds var to this group's list by identity, without duplicates, and repeats this up to the
	 * root, so every ancestor knows its length can vary.
	 */
	private void setContainedDepending(CobolVar var) {
		int i;
		if (this.containedDepending == null) {
			this.containedDepending = new Vector();
			this.containedDepending.addElement(var);
		} else {
			for (i=this.containedDepending.size()-1;
				i >= 0 && var != (CobolVar) this.containedDepending.elementAt(i);
				i--);
			if (i < 0) {
				this.containedDepending.addElement(var);
			}
		}
		if (this.parent != null) {
      this.parent.setContainedDepending(this);
		}		
	}

	/**
	 * Attaches the current-count item. The declared last dimension becomes the maximum used for
	 * bounds checks, and ancestors are told their length can now vary.
	 */
	public CobolVar intSetDepending(CobolVar dependingOn) {
		if (this.dimensions != null && this.dimensions.length > 0) {
			this.maxDimension = this.dimensions[this.dimensionsSize.length-1];
			this.dependingOn = dependingOn;
			if (this.containedDepending == null) {
				this.containedDepending = new Vector();
			}
			if (this.parent != null) {
        this.parent.setContainedDepending(this);
			}
		}
		return this;
	}

	public final void setDynamic(CobolVar capacityVar, int upperLimit, boolean initialized) {
	  this.setDynamic(capacityVar, upperLimit, initialized, null);
	}
  /**
   * Turns this table into a dynamic table whose elements each take getLen bytes in their own
   * memory. Both offsets become 0 for that reason, and the table registers with its ancestors.
   */
  public final void setDynamic(CobolVar capacityVar, int upperLimit, boolean initialized, CobolVar dynValue) {
    this.dyMem = new DynamicTableMemory(this.getLen(),capacityVar,upperLimit,initialized,this.dimensions);
    this.curOffset = 0;
    this.offset = 0;
    this.setInDynamic(dynValue);
    if (this.parent != null) {
      this.parent.addDynamicVar(this);
    }
  }

  public final void setInDynamic() {
    this.setInDynamic(null);
  }
  public final void setInDynamic(CobolVar dynValue) {
    this.inDynamicTable = true;
    this.dynValue = dynValue;
  }

  public boolean isDynamicLength() {
    return this.dynamicVars != null && !this.dynamicVars.isEmpty();
  }
  
	/**
	 * Walks the nested Vectors along idxs. Each level is grown with setSize even when create is
	 * false. Missing levels and the Element are made only when create is true; otherwise it
	 * returns null.
	 */
	private static Element get(Vector b, int d, int idxs[], boolean create) {
	  int idx = idxs[d]-1; 
	  Vector n;
	  Element Return = null;
		if (b.size() <= idx) {
			b.setSize(idx+1);
		}
    if (idxs.length-1 == d) {
      if ((Return = (Element) b.elementAt(idx)) == null) {
        if (create) {
          b.set(idx,Return=new Element());
        } else {
          return null;
        }
      }
    } else {
      if ((n = (Vector) b.elementAt(idx)) == null) {
        if (create) {
          b.set(idx,n=new Vector());
        } else {
          return null;
        }
      }
      Return = get(n, d+1, idxs, create);
    }
    return Return;
	}
	
  /**
   * Same walk as get, but it returns the Vector at the end of the path and always creates missing
   * levels.
   */
  private static Vector getVec(Vector b, int d, int idxs[]) {
    int idx = idxs[d]-1; 
    Vector n;
    Vector Return = null;
    if (b.size() <= idx) {
      b.setSize(idx+1);
    }
    if (idxs.length-1 == d) {
      if ((Return = (Vector) b.elementAt(idx)) == null) {
        b.set(idx,Return=new Vector());
      }
    } else {
      if ((n = (Vector) b.elementAt(idx)) == null) {
        b.set(idx,n=new Vector());
      }
      Return = getVec(n, d+1, idxs);
    }
    return Return;
  }
	
	/**
	 * Resets every leaf under this group, skipping nested table owners, to its declared values
	 * inside a newly allocated element block.
	 */
	private void dynInitializeToValue(MemMan memory, int idxs[]) {
    if (this.children != null && this.children.size() > 0) {
      Enumeration e = this.children.elements();
      CobolVar cv;
      while (e.hasMoreElements()) {
        if ((cv = (CobolVar) e.nextElement()).dyMem == null) { 
          cv.dynInitializeToValue(memory, idxs);
        }
      }
    } else {
      try {
        CobolVar cv;
        cv = (CobolVar) this.clone();
        cv.curIdxs = idxs;
        cv.memory = memory;
        cv.curOffset = this.offset;
        cv.updateEnd();
        cv.initialize(ALL_TO_VALUE,null);
      } catch(CloneNotSupportedException e) {
      }
    }
	}

  public boolean isInDynamicTable() {
    return this.inDynamicTable;
  }

  /**
   * An element exists when the capacity under its parent path is at least its last index. Example:
   * [2,5] exists when row 2 holds 5 or more entries.
   */
  public boolean existsDynamicElement(int idxs[]) {
    int idxs2[] = new int[idxs.length-1];
    System.arraycopy(idxs,0,idxs2,0,idxs2.length);
    return this.getDynamicCapacity(idxs2,false) >= idxs[idxs.length-1];
  }

  /**
   * Compares against dynValue, or against figurative SPACE when none was given; items outside
   * dynamic tables give false.
   */
  public final boolean isDynamicDefault(NumericVar var) {
    boolean Return;
    if (this.inDynamicTable) {
      CobolVar val = this.dynValue != null ? this.dynValue : this.getDefaultValue();
      Return = val.compareTo(var) == 0;
    } else {
      Return = false;
    }
    return Return;
  }

  public final boolean isDynamicDefault(CobolVar var) {
    boolean Return;
    if (this.inDynamicTable) {
      CobolVar val = this.dynValue != null ? this.dynValue : this.getDefaultValue();
      Return = val.compareTo(var) == 0;
    } else {
      Return = false;
    }
    return Return;
  }

  CobolVar getDefaultValue() {
    return Factory.getFigurativeSpace();
  }

  public int getDynamicCapacity(int idxs[]) {
    return this.getDynamicCapacity(idxs, false);
  }
  
  /**
   * Finds the owning ancestor and counts live entries under the given path. With max set, the
   * largest count among this group's registered tables is taken.
   */
  public int getDynamicCapacity(int idxs[], boolean max) {
    CobolVar myDyVar;
    for (myDyVar = this; myDyVar.dyMem == null; myDyVar = myDyVar.parent);
    int Return = vectorSize(myDyVar.dyMem.memory,idxs);
    if (max && this.dynamicVars != null) {
      int size = this.dynamicVars.size(),r;
      CobolVar cv;
      for (int i=0; i<size; i++) {
        cv = (CobolVar) this.dynamicVars.elementAt(i);
        if (cv.dyMem != null && (r = vectorSize(cv.dyMem.memory,idxs)) > Return) {
          Return = r;
        }
      }
    }
    return Return;
  }
  
  /**
   * Follows the path one index per level; an index past a level's size gives 0.
   */
  private static final int vectorSize(Vector v, int idxs[]) {
    int i;
    for (i=0; i<idxs.length && v != null; v=(Vector)v.elementAt(idxs[i]-1), i++) {
      if (idxs[i] > v.size()) {
        return 0;
      }
    }
    return vectorSize(v);
  }

  /**
   * Counts up to the last non-null slot, so [e,null,e,null,null] gives 3 and null gives 0.
   */
  private static final int vectorSize(Vector v) {
    int size;
    if (v != null) {
      for (size=v.size();size>0;size--) {
        if (v.elementAt(size-1) != null) {
          break;
        }
      }
    } else {
      size = 0;
    }
    return size;
  }

  /**
   * Dynamic-table element access. It finds the owner, creates the path, and allocates the element
   * memory on first use, resetting it to its values when the table was declared initialized. The
   * result is a clone over that element's memory, and the capacities grow to cover idxs. Going
   * over an upper limit throws or logs according to arrayCheck. The clones are not cached.
   */
  protected CobolVar intDyAt(int idxs[]) {
 		CobolVar cv, myDyVar;
    DynamicTableMemory myDyMem;
    for (myDyVar = this; myDyVar.dyMem == null; myDyVar = myDyVar.parent);
    myDyMem = myDyVar.dyMem;
    Element e = get(myDyMem.memory, 0, idxs,true);
    if (e.obj == null) {
      e.obj = new MemMan(this.memory,myDyMem.length);
      if (myDyMem.initialized) {
        myDyVar.dynInitializeToValue(e.obj, idxs);
      }
    }
    try {
 			cv = (CobolVar) this.clone();
 			cv.curIdxs = idxs;
 			cv.memory = e.obj;
 			cv.curOffset = this.offset;
 			cv.updateEnd();
 			boolean outOfBound = this.updateCapacity(idxs,idxs.length-1,true);
 			if (arrayCheck == 1 && outOfBound) {
 			  throw indexOutOfBounds(idxs);
 			}
 			if (arrayCheck == -1 && outOfBound) {
        Factory.log(this.getMsgIndexOutOfBound(idxs));
      }
 		} catch (CloneNotSupportedException ex) {
      cv = null;
    }
    return cv;
  }

  /**
   * Walks from the innermost index outwards, one index per owner on the way. A capacity only
   * grows, and the capacity variable follows it. An upperLimit of 0 means no limit.
   */
  protected boolean updateCapacity(int idxs[], int idx, boolean goParent) {
    boolean Return = false;
    int dim = idxs[idx];
    if (this.dyMem != null) {
      if (this.dyMem.capacity[0] < dim) { 
        this.dyMem.capacity[0] = dim;
        if (this.dyMem.capacityVar != null) {
          this.dyMem.capacityVar.set(this.dyMem.capacity[0]);
        }
      }
      if (this.dyMem.upperLimit > 0 && this.dyMem.upperLimit < dim) {
        Return = true;
      }
      idx--;
    }
    if (!goParent || idx < 0 || parent == null) {
      return Return;
    } else {
      return parent.updateCapacity(idxs,idx,goParent) | Return;
    }
  }
  
  /**
   * Fills idxs from the innermost owner outwards with each owner's current capacity.
   */
  protected void getDyDimensions(int idxs[], int idx) {
    if (this.dyMem != null) {
      idxs[idx] = this.dyMem.capacity[0];
      idx--;
    }
    if (idx >= 0 && this.parent != null) {
      this.parent.getDyDimensions(idxs, idx);
    }
  }
  
  public Object getOId() {
    return ObjectVar.getId(this.toint());
  }

  public void setOId(Object obj) {
    this.set((long) ObjectVar.ssetId(obj));
  }

  /**
   * Nearest namespace set on this item or an ancestor.
   */
  private CobolVar getNamespace() {
    if (this.xml != null && this.xml.namespace != null) {
      return this.xml.namespace;
    }
    if (this.parent != null) {
      return this.parent.getNamespace();
    }
    return null;
  }
  
  /**
   * Replaces any existing attributes and inherits the namespace from the ancestors.
   */
  public void setIdentifier(CobolVar name, boolean guessNamespace) {
    this.xml = new XMLAttributes(name, guessNamespace);
    this.xml.namespace = this.getNamespace();
  }

  /**
   * Needs attributes already set by setIdentifier.
   */
  public void setNamespace(CobolVar ns, boolean guessIdentifier) {
    this.xml.namespace = ns;
    this.xml.explicitNs = true;
    this.xml.nsUsing = guessIdentifier;
  }

  public void setCount(CobolVar count) {
    this.xml.count = count;
  }
  
  /**
   * An attribute loses an inherited namespace but keeps one set explicitly.
   */
  public void setAttribute(boolean attribute) {
    this.xml.attribute = attribute;
    if (!this.xml.explicitNs) {
      this.xml.namespace = null;
    }
  }

  public void setRaw(boolean raw) {
    this.xml.raw = raw;
  }

  public void setBase64Binary(boolean b64) {
    this.xml.base64Binary = b64;
  }

  public void setHexBinary(boolean hex) {
    this.xml.hexBinary = hex;
  }

  public void setBoolean(boolean b) {
    this.xml.bool = b;
  }

  /**
   * Uses the shared CDATA attributes only when the item has none of its own. Turning CDATA off
   * clears only that shared instance.
   */
  public void setCDATA(boolean b) {
    if (b) {
      if (this.xml == null) {
        this.xml = XMLAttributes.CDATA;
      }
    } else if (this.xml == XMLAttributes.CDATA) {
        this.xml = null;
    }
  }

  public XMLAttributes getXMLAttributes() {
    return this.xml;
  }

  public IXMLAttributes getIXMLAttributes() {
    return this.xml;
  }

  /**
   * Appends a hex dump of every leaf, per element for tables.
   */
  public void dump(StringBuffer out, String linesep) {
    if (this.dimensions != null) {
      redump(out,linesep,0,new int[this.dimensions.length]);
    } else {
      redump(out,linesep,0,null);
    }
  }
  
  /**
   * Leaf tables are walked through every index with atNoClone, which moves the leaf itself.
   * Children with more dimensions than the current path get a new index array of their own size.
   */
  public void redump(StringBuffer out, String linesep, int depth, int idxs[]) {
    if (this.children == null) {
      if (idxs == null) {
        dumpMem(idxs,this,out,linesep);
      } else if (depth == idxs.length) {
        dumpMem(idxs,this.atNoClone(idxs),out,linesep);
      } else {
        for (int i=0; i<this.dimensions[depth]; i++) {
          idxs[depth] = i+1;
          redump(out,linesep,depth+1,idxs);
        }
      }
    } else {
      CobolVar cv;
      int newIdxs[];
      for (int i=0; i<this.children.size(); i++) {
        cv = (CobolVar) this.children.elementAt(i);
        newIdxs = idxs;
        if (cv.dimensions != null && (idxs==null || idxs.length < cv.dimensions.length)) {
          newIdxs = new int[cv.dimensions.length];
        }
        cv.redump(out,linesep,depth, newIdxs);
      }
    }
  }
  
  /**
   * Two-digit lowercase hex for a byte.
   */
  private static String toHex(byte b) {
    char c = (char)(b&0xff);
    if (c < 0x10) {
      return "0" + Integer.toHexString(c);
    } else {
      return Integer.toHexString(c);
    }
  }
  
  /**
   * One header line, then 16 bytes per line as hex followed by the quoted characters, with control
   * characters shown as '.'. For 20 bytes the second line has 4 bytes and 12 blank slots, so the
   * text column lines up.
   */
  private static void dumpMem(int idxs[], CobolVar cv, StringBuffer out, String linesep) {
    level(cv,out);
    out.append(cv.name);
    if (idxs != null) {
      out.append("(");
      int i;
      for (i=0; i<idxs.length-1; i++) {
        out.append(idxs[i]);
        out.append(" ");
      }
      out.append(idxs[i]);
      out.append(")");
    }
    int len = cv.getLen(), offs = cv.getOffset();
    out.append(",offset=");
    out.append(offs);
    out.append(",length=");
    out.append(len);
    StringBuffer chars = new StringBuffer(16);
    byte[] mem = cv.getMemory();
    if (mem == null) {
      out.append(" Unassigned LINKAGE");
      out.append(linesep);
      return;
    }
    if (cv instanceof NumericVar) {
      out.append(", value=");
      out.append(cv.toString());
    }
    out.append(linesep);
    int i,j,c;
    for (i = 0, j=offs; i < len; i++, j++) {
      out.append(toHex(mem[j]));
      out.append(" ");
      c = (mem[j]&0xff);
      chars.append(Character.isISOControl((char) c) ? '.' : (char) c);
      if ((i+1)%16 == 0) {
        out.append("\"");
        out.append(chars);
        out.append("\"");
        chars.setLength(0);
        out.append(linesep);
      }
    }
    if ((i%16) != 0) {
      for (;(i++%16) != 0;) {
        out.append("   ");
      }
      out.append("\"");
      out.append(chars);
      out.append("\"");
      out.append(linesep);
    }
    out.append(linesep);
  }
  
  /**
   * Depth counts from 1 at the root. Depth 3 prints "--->03 ".
   */
  public static void level(CobolVar cv, StringBuffer out) {
    int lev = 1;
    while (cv.parent != null) {
      cv = cv.parent;
      lev++;
    }
    out.append("-");
    for (int i=1; i<lev; i++) out.append("-");
    out.append(">");
    if (lev < 10) {
      out.append("0");
    }
    out.append(lev);
    out.append(" ");
  }


  /**
   * Maps the concrete subclass and its sign layout to a fixed integer code. The instanceof tests
   * run in order and the first match wins. Non-numeric items fall through to the edited, justified
   * or default codes.
   */
  public int getType() {
    if (this instanceof NumericVar) {
      NumericVar num = (NumericVar) this;
      if (num instanceof PicNativeDouble || num instanceof PicNativeFloat) {
        return 15;
      } else if (num instanceof PicNativeBinary) {
        if (num.isSigned()) {
          return 13;
        } else {
          return 14;
        }
      } else if (num instanceof PicDisplay) {
        if (num.isSigned()) {
          if (((PicDisplay) num).isSignLeading()) {
            if (((PicDisplay) num).isSignSeparated()) {
              return 4;
            } else {
              return 5;
            }
          } else {
            if (((PicDisplay) num).isSignSeparated()) {
              return 2;
            } else {
              return 3;
            }
          }
        } else {
          return 1;
        }
      } else if (num instanceof Pic9Comp_2) {
        if (num.isSigned()) {
          return 6;
        } else {
          return 7;
        }
      } else if (num instanceof Pic9Comp_3) {
        if (num.isSigned()) {
          return 8;
        } else {
          return 9;
        }
      } else if (num instanceof Pic9Comp_6) {
        return 10;
      } else if (num instanceof PicBinary || num instanceof PicShort || num instanceof PicInt || num instanceof PicLong) {
        if (num.isSigned()) {
          return 11;
        } else {
          return 12;
        }
      } else {
        return 16;
      }
    } else if (this instanceof PicNumEdit) {
      return 0;
    } else if (this instanceof PicAlphaEdit) {
      return 20;
    } else if (this.isJustified) {
      return 17;
    } else {
      return 16;
    }
  }
  
  /**
   * The base class supports none of these moves and raises runtime error 3 naming its class.
   */
  public CobolVar moveToX2UD(NumericVar dest) {
    throw new VelteraRuntimeException(3,"Unsupported moveToX2UD: " + this.getClass().getName());
  }
  
  public CobolVar moveToX2UD(PicNumEdit dest) {
  	throw new VelteraRuntimeException(3,"Unsupported moveToX2UD: " + this.getClass().getName());
  }
  
  public CobolVar moveTo92UD(PicNumEdit dest) {
  	throw new VelteraRuntimeException(3,"Unsupported moveToX2UD: " + this.getClass().getName());
  }

	/**
	 * Right-aligned raw byte copy. A longer destination is filled on the left with Factory.ZERO,
	 * and a longer source loses its leftmost bytes. Example: "123" into 5 bytes gives "00123", and
	 * "12345" into 3 gives "345".
	 */
	public CobolVar moveToZeroFill(NumericVar dest) {
    int i;
    int offs1 = this.getOffset(), offs2 = dest.getOffset();
    int len1 = this.getLen(), len2 = dest.getLen();
    byte mem1[] = this.getMemory(), mem2[] = dest.getMemory();
    int mlen;
	  if (len2 > len1) {
	    for (i=(len2-len1); i>0; i--) {
	      mem2[offs2++] = Factory.ZERO;
	    }
	    mlen = len1;
    } else {
      offs1 += len1-len2;
      mlen = len2;
    }
	  for (i=0; i<mlen; i++) {
	    mem2[offs2++] = mem1[offs1++];
	  }
    return this;
  }

  // flag bit 2: trim left, bit 4: trim right
  private final String getLikeStr(int flg) {
    String Return;
    switch (flg & 6) {
      case 2:
        Return = Factory.leftTrim(this.toString());
        break;
      case 4:
        Return = Factory.rightTrim(this.toString());
        break;
      case 6:
        Return = this.toString().trim();
        break;
      default:
        Return = this.toString();
    }
    return Return;
  }

	/**
	 * Bit 1 of flg selects case-insensitive matching. The pattern is right-trimmed, and approx is
	 * passed on to FuzzyRegexp.isInDistance.
	 */
	public boolean isLike(CobolVar regex, int flg, int approx) {
    boolean ci = (flg & 1)==1;
    String rgx = Factory.rightTrim(regex.toString());
    String input = this.getLikeStr(flg);
    FuzzyRegexp re = new FuzzyRegexp(rgx,ci);
    return re.isInDistance(approx,input);
	}
	
  /**
   * The whole string must match, not just a part of it. Case-insensitive mode also folds Unicode
   * case, and a pattern that does not compile gives false instead of an exception.
   */
  public boolean isLike(CobolVar regex, int flg) {
    boolean ci = (flg & 1)==1;
    int flags = ci ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
    String rgx = Factory.rightTrim(regex.toString());
    String input = this.getLikeStr(flg);
    try {
      Pattern p = Pattern.compile(rgx, flags);
      return p.matcher(input).matches();
    } catch (PatternSyntaxException e) {
      return false;
    }
	}

  public void setSqlBinary() {
    this.isSqlBinary=true;
  }
  public boolean isSqlBinary() {
    return this.isSqlBinary;
  }
  public final boolean isJustified() {
    return this.isJustified;
  }

  public boolean isAll() {
    return false;
  }

  /**
   * Subclasses for figurative constants override this; ordinary items report none.
   */
  protected int getFigurativeType() {
    return FIG_NONE;
  }

  /**
   * Moves this instance itself to an absolute byte offset.
   */
  public CobolVar intOffsNC(int offs) {
    this.curOffset = offs;
    this.updateEnd();
    return this;
  }

  /**
   * Clone placed at an absolute byte offset. An index error while building it becomes runtime
   * error 1 naming the item and the offset.
   */
  public CobolVar intOffs(int offs) {
    CobolVar Return;
    try {
      Return = (CobolVar) this.clone();
      Return.memory = new MemManAt(this);
      Return.curOffset = offs;
      Return.updateEnd();
    } catch (CloneNotSupportedException e) {
      Return = null;
    } catch (IndexOutOfBoundsException e) {
      String msg = this.name + "byte=" + offs;
      throw new VelteraRuntimeException(1,msg);
    }
    return Return;
  }
  
  /**
   * Example: item T with indexes {2,7} and dimensions {3,5} gives "CHECK ARRAY: detected index out
   * of bound T(2 7) [3 5]".
   */
  public String getMsgIndexOutOfBound(int idx[]) {
    String msg = "CHECK ARRAY: detected index out of bound " + this.name + "(";
    if (idx != null && idx.length > 0) {
      int i = 0;
      do {
        msg += idx[i];
        i++;
        if (i < idx.length) {
          msg += " ";
        } else {
          break;
        }
      } while (true);
    }
    msg += ")";
    if (this.dimensions != null && this.dimensions.length > 0) {
      msg += " [";
      int i = 0;
      do {
        msg += this.dimensions[i];
        i++;
        if (i < this.dimensions.length) {
          msg += " ";
        } else {
          break;
        }
      } while (true);
      msg += "]";
    }
    return msg;
  }

}
