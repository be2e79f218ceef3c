/*
 * Holds a variable-length graphic item whose byte length changes with each assignment. A non-table
 * item stores its bytes either in the static buffer of its memory manager (ppos -1) or in a
 * dynamic area that the constructor takes from the parent's manager. A table item owns one MemMan
 * per element plus an overflow slot, and intAt or intAtNC choose the element by setting index.
 * Group copy, compare and link go through check, so they act only between items with identical
 * dimensions. The setAll flag marks element-by-element recursion over dynamic tables, which blocks
 * re-entry into the group methods and capacity updates.
 */
package com.veltera.types;

import com.veltera.rts.Factory;
import com.veltera.rts.IPicAnyLength;
import com.veltera.rts.VelteraRuntimeException;

public class PicGAnyLength
    extends PicG
    implements IPicAnyLength {

    /**
     * Holds one manager per table element plus a trailing overflow slot; it is null for items with
     * no usable dimensions.
     */
    private MemMan[] memoryArray;
    /**
     * Selects the element of memoryArray that getMemory and allocMemory address; only intAt and
     * intAtNC set it.
     */
    private int index;
    /**
     * Holds the dynamic-area index in memory; -1 makes MemMan address its static buffer instead.
     */
    private int ppos;
    /**
     * Is true while compareAll or setAll recurses, and is restored afterwards so nested calls see
     * the caller's state.
     */
    private boolean setAll;

    private static final long serialVersionUID = 123;
    
    public PicGAnyLength(byte[] data, int start, int length,
                         int[] dimSize, int[] dim,
                         String name,
                         boolean pComma,
                         boolean isJust) {
        // Starts with zero length; real storage is sized later by allocMemory.
        super(new byte[0], start, 0, dimSize, dim, name, pComma, isJust);
        init();
        ppos = -1;
    }

    public PicGAnyLength(CobolVar par, int start, int length,
                         int[] dimSize, int[] dim,
                         String name,
                         boolean pComma,
                         boolean isJust) {
        super(par, start, 0, dimSize, dim, name, pComma, isJust);
        init();
        // A non-table child registers its own dynamic area in the inherited manager, so resizing
        // it leaves the static buffer alone.
        if(memoryArray == null) {
            ppos = memory.addDynamic();
        } else {
            ppos = -1;
        }
    }

    private void init() {
        curOffset = 0;
        if (getParent() != null) getParent().addDynamicVar(this);
        if (dimensions != null && dimensions.length > 0 && dimensions[0] > 0) {
            // Multiplies all dimensions and adds one slot: dimensions {3,4} give 12 elements plus
            // slot 12 for out-of-range subscripts.
            int totSize = 1;
            int i;
            for (i = 0; i < dimensions.length; ++i) {
                totSize *= dimensions[i];
            }
            // one extra slot used for out-of-bound indexes
            totSize++;
            memoryArray = new MemMan[totSize];
            for (i = 0; i < totSize; ++i) {
                memoryArray[i] = new MemMan(new byte[0]);
            }
        }
    }

    protected int dynGroupCompare(CobolVar other, int[] thisCurIdxs, int[] otherCurIdxs) {
        if(check(other)) {
            if(memoryArray == null) {
                if(dimensions == null) {
                    // Without a table, only the dynamic areas of the two managers are compared.
                    return memory.compareTo(other.memory);
                } else if (!setAll) {
                    // A table with no memoryArray reads the other item's current dynamic sizes and
                    // compares element by element.
                    int[] dyDim = new int[dimensions.length];
                    int[] idxs = new int[dimensions.length];
                    ((PicGAnyLength)other).getDyDimensions(dyDim, dyDim.length - 1);
                    return compareAll(dyDim, idxs, 0, other);
                }
            } else {
                int Return = 0;
                // Walks every slot, overflow included, and returns the first nonzero result; check
                // guarantees both arrays have the same length.
                for(int i = 0; i < memoryArray.length; i++) {
                    Return = memoryArray[i].compareTo(((PicGAnyLength)other).memoryArray[i]);
                    if(Return != 0) {
                        return Return;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Fills idxs depth-first with 1-based subscripts: dyDim {2,3} visits (1,1),(1,2),(1,3),(2,1)
     * and so on, stopping at the first difference.
     */
    private int compareAll(int[] dyDim, int[] idxs, int idx, CobolVar other) {
        boolean saved = setAll;
        setAll = true;
        int Return = 0;
        if (idx < dyDim.length) {
            for (int i = 0; i < dyDim[idx]; i++) {
                idxs[idx] = i + 1;
                Return = compareAll(dyDim, idxs, idx + 1, other);
                if (Return != 0) {
                    break;
                }
            }
        } else {
            Return = intAt(idxs).compareTo(((PicGAnyLength)other).intAt(idxs));
        }
        setAll = saved;
        return Return;
    }

    public byte[] getMemory() {
        byte[] Return;
        if(memoryArray == null) {
            Return = memory.getMemory(ppos);
        } else {
            Return = memoryArray[index].getMemory();
        }
        // A dynamic area that was added but never allocated reads as empty.
        if (Return == null) Return = new byte[0];
        return Return;
    }

    public void allocMemory(int dim) {
        if(memoryArray == null) {
            memory.allocMemory(ppos, dim);
        } else {
            memoryArray[index].allocMemory(ppos, dim);
        }
    }

    int getLen() {
        return getMemory().length;
    }

    public void setSpace() {
        // Empties the item by reallocating it to zero bytes rather than filling it with spaces.
        allocMemory(0);
    }

    public CobolVar intCopy() {
        PicGAnyLength Return = (PicGAnyLength)super.intCopy();
        // The copy addresses its manager's static buffer, not the original's dynamic area.
        Return.ppos = -1;
        return Return;
    }

    public CobolVar intAt(int idx) {
        return intAt(new int[] {idx});
    }

    public CobolVar intAt(int[] idxs) {
        if(inDynamicTable) {
            return intDyAt(idxs);
        }
        PicGAnyLength Return;
        if(dimensions == null || dimensions.length != idxs.length) {
            throw new VelteraRuntimeException(1, name);
        }
        try {
            // Works on a clone so this item's own index stays unchanged; intAtNC sets the index on
            // this object instead.
            Return = (PicGAnyLength)clone();
        } catch(CloneNotSupportedException ex) {
            System.out.println(ex);
            Return = this;
        }
        // Computes a row-major offset from 1-based subscripts: dimensions {3,4} and idxs {2,3}
        // give 2*1 + 1*4 = 6.
        int ix = 0;
        int glob = 1;
        for(int i = idxs.length - 1; i >= 0; i--) {
            ix += (idxs[i] - 1) * glob;
            glob *= dimensions[i];
        }
        // For 13 slots, valid offsets are 0..11. Otherwise arrayCheck 1 throws, -1 logs, and every
        // mode then falls back to the overflow slot.
        if (ix < 0 || ix >= memoryArray.length - 1){
            if(arrayCheck == 1) {
                throw new VelteraRuntimeException(1, name);
            } else if(arrayCheck == -1) {
                Factory.log(getMsgIndexOutOfBound(idxs));
            }
            ix = memoryArray.length - 1;
        }
        Return.index = ix;
        return Return;        
    }
    public CobolVar intAtNC(int idx) {
        return intAtNC(new int[] {idx});
    }

    public CobolVar intAtNC(int[] idxs) {
        if(inDynamicTable) {
            return intDyAt(idxs);
        }
        // No clone is made, so a later intAtNC call redirects every reference obtained earlier.
        PicGAnyLength Return = this;
        if(dimensions == null || dimensions.length != idxs.length) {
            throw new VelteraRuntimeException(1, name);
        }
        int ix = 0;
        int glob = 1;
        for(int i = idxs.length - 1; i >= 0; i--) {
            ix += (idxs[i] - 1) * glob;
            glob *= dimensions[i];
        }
        if (ix < 0 || ix >= memoryArray.length - 1){
            if(arrayCheck == 1) {
                throw new VelteraRuntimeException(1, name);
            } else if(arrayCheck == -1) {
                Factory.log(getMsgIndexOutOfBound(idxs));
            }
            ix = memoryArray.length - 1;
        }
        Return.index = ix;
        return Return;        
    }

    /**
     * Returns true only for another PicGAnyLength whose dimensions are both null or equal in
     * length and every value.
     */
    private boolean check(CobolVar src) {
        if(src instanceof PicGAnyLength) {
            PicGAnyLength s = (PicGAnyLength)src;
            if(dimensions != null) {
                if(s.dimensions == null) {
                    return false;
                }
                if(dimensions.length != s.dimensions.length) {
                    return false;
                }
                for(int i = 0; i < dimensions.length; i++) {
                    if(dimensions[i] != s.dimensions[i]) {
                        return false;
                    }
                }
            } else {
                if(s.dimensions != null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    protected boolean dynGroupLink(CobolVar src, int[] srcCurIdxs) {
        if(check(src)) {
            // Shares the source's managers, so later writes through either item are visible
            // through both.
            memory = ((PicGAnyLength)src).memory;
            memoryArray = ((PicGAnyLength)src).memoryArray;
            curOffset = 0;
            return true;
        }
        return false;
    }

    public void dynSet(IPicAnyLength src, int globIdx, int srcGlobIdx) {
        PicGAnyLength srcg = (PicGAnyLength)src;
        if(memoryArray != null && srcg.memoryArray != null) {
            // Copies one element into another with cloned bytes; it does nothing unless both items
            // are tables.
            memoryArray[globIdx].copyFrom(srcg.memoryArray[srcGlobIdx], true);
        }
    }

    public void dynGroupSet(CobolVar src, int[] srcCurIdxs, int[] dstCurIdxs) {
        if (check(src)) {
            if (memoryArray == null) {
                if (dimensions == null) {
                    // Passing false keeps this item's static buffer and replaces only its dynamic
                    // areas with copies.
                    memory.copyFrom(src.memory, false);
                } else if (!setAll) {
                    int[] dyDim = new int[dimensions.length];
                    int[] idxs = new int[dimensions.length];
                    ((PicGAnyLength)src).getDyDimensions(dyDim, dyDim.length - 1);
                    setAll(dyDim, idxs, 0, src);
                }
            } else  {
                for (int i = 0; i < memoryArray.length; i++) {
                    memoryArray[i].copyFrom(((PicGAnyLength)src).memoryArray[i], true);
                }
            }
        }
    }
  
    /**
     * Uses the same recursion as compareAll, moving each source element into the element with the
     * same subscripts here.
     */
    private void setAll(int[] dyDim, int[] idxs, int idx, CobolVar src) {
        boolean saved = setAll;
        setAll = true;
        if (idx < dyDim.length) {
            for (int i = 0; i < dyDim[idx]; i++) {
                idxs[idx] = i + 1;
                setAll(dyDim, idxs, idx + 1, src);
            }
        } else {
            ((PicGAnyLength)src).intAt(idxs).moveTo(intAt(idxs));
        }
        setAll = saved;
    }

    public boolean set(byte[] src, int srcStart, int srcLen, boolean filling) {
        // Sizes the buffer to exactly srcLen before copying, so the filling flag has no effect and
        // the result is always false.
        allocMemory(srcLen);
        Factory.myArraycopy(src, srcStart, getMemory(), 0, srcLen);
        return false;
    }

    public void set(PicX px) {
        // A figurative SPACE empties the item.
        if(px.getFigurativeType() == FIG_SPACE) {
            setSpace();
        } else {
            set(px.toString(), false);
        }
    }

    public void set(PicGAnyLength px) {
        byte[] src = px.getMemory();
        set(src, 0, src.length, false);
    }

    public CobolVar moveTo(PicX dest) {
        dest.set(toString());
        return this;
    }

    public int getLength() {
        // Counts two bytes per character, so a 10-byte buffer reports length 5.
        return getMemory().length / 2;
    }

    public boolean stringByte(CobolVar[] src, CobolVar[] delims, boolean[] trailing, NumericVar pointer) {
        return super.string(src, delims, trailing, pointer, true);
    }

    public boolean stringByte(CobolVar[] src, CobolVar[] delims, boolean[] trailing, NumericVar pointer, boolean cudc) {
        return super.string(src, delims, trailing, pointer, cudc);
    }

    protected void updateEnd() {
        curOffset = 0;
    }

    public void setSize(int size) {
        // Converts characters to bytes and clamps negatives to 0, then runs the superclass space
        // fill over the newly sized buffer.
        allocMemory(Math.max(0, size) * 2);
        super.setSpace();
    }
    
    protected boolean updateCapacity(int[] idxs, int idx, boolean updateParent) {
        // During element-by-element recursion, capacity growth is suppressed and false is
        // returned.
        if (!setAll) {
            return super.updateCapacity(idxs, idx, updateParent);
        }
        return false;
    }
    public boolean setUsingMaxLen(byte[] src) {
		// Allocates first so that getLen, passed as the maximum length, equals the source length.
		allocMemory(src.length);
    	return set(src, 0, src.length, getLen(), true);
    }
}
