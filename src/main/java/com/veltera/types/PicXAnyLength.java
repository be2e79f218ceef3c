/*
 * Holds an alphanumeric value whose length follows whatever was last stored: each store first
 * resizes the backing memory to the incoming length, then hands the byte copy to PicX. Without a
 * per-element array, the bytes live in memory at slot ppos, which is a new dynamic slot when the
 * item is built under a parent. A dimensioned item with a positive first extent instead gets one
 * MemMan per element plus a spare, and intAt or intAtNC picks one through index. Group link, set
 * and compare accept only another instance with the same dimension shape, and walk dynamic tables
 * recursively with setAll raised.
 */
package com.veltera.types;

import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IPicAnyLength;
import com.veltera.rts.VelteraRuntimeException;

public class PicXAnyLength extends PicX implements IPicAnyLength {
	
	/**
	 * One MemMan per flattened element plus a trailing spare; null when there are no dimensions or
	 * the first extent is not positive, in which case memory and ppos are used.
	 */
	private MemMan[] memoryArray;
	/**
	 * Flat position in memoryArray selected by intAt or intAtNC; unused while memoryArray is null.
	 */
	private int      index;
	/**
	 * Slot in the shared memory holding this item's bytes; -1 on copies and on items built from a
	 * raw byte array.
	 */
	private int      ppos;
	/**
	 * Raised while setAll or compareAll walk a dynamic table, so updateCapacity does not grow it
	 * and nested group set or compare calls skip their own walk; each walk restores the previous
	 * value afterwards.
	 */
	private boolean  setAll;
	
	private static final long serialVersionUID = 123L;
	
	public PicXAnyLength(byte[] data, int offset, int length, int[] dimSize, int[] dim, String name, boolean pComma, boolean isJust) {
		// PicX gets an empty buffer and zero length whatever the arguments, since storage is sized
		// on each store.
		super(new byte[0], offset, 0, dimSize, dim, name, pComma, isJust);
		init();
		ppos = -1;
	}

	public PicXAnyLength(CobolVar parent, int offset, int length, int[] dimSize, int[] dim, String name, boolean pComma, boolean isJust) {
		super(parent, offset, 0, dimSize, dim, name, pComma, isJust);
		init();
		// Dimensioned items store per element in memoryArray, so only the others claim a dynamic
		// slot.
		if (memoryArray == null) 
			ppos = memory.addDynamic();
		else
			ppos = -1;
	}

	private void init() {
		curOffset = 0;
		if (getParent() != null)
			getParent().addDynamicVar(this);
		// Example: dimensions {3,4} give 12 element slots plus the spare, 13 MemMans, each
		// starting empty.
		if (dimensions != null && dimensions.length > 0 && dimensions[0] > 0) {
			int i;
			int totSize = 1;
			for (i=0; i<dimensions.length; i++)
				totSize *= dimensions[i];
			// one extra slot used for out-of-range indexes
			totSize++;
			memoryArray = new MemMan[totSize];
			for (i=0; i<totSize; i++)
				memoryArray[i] = new MemMan(new byte[0]);
		} 
	}
	
	protected void set(PicX px) {
		// A figurative SPACE leaves the value at zero length, because setSpace here only
		// reallocates to 0.
		if (px.getFigurativeType() == FIG_SPACE)
			setSpace();
		else
			super.set(px);
	}
	
	public CobolVar link(CobolVar src) {
		super.link(src);
		if (src instanceof PicXAnyLength)
			ppos = ((PicXAnyLength) src).ppos;
		return this;
	}
	
	MemMan getMemMan() {
		if (memoryArray == null) 
			return memory;
		return memoryArray[index];
	}
	
	public byte[] getMemory() {
		byte[] result;
		if (memoryArray == null)
			result = memory.getMemory(ppos);
		else
			result = memoryArray[index].getMemory();
		// Never returns null, so getLen of an item with no bytes is 0.
		if (result == null)
			result = new byte[0];
		return result;
	}

	public void allocMemory(int dim) {
		if (memoryArray == null)
			memory.allocMemory(ppos, dim);
		else
			memoryArray[index].allocMemory(ppos, dim);
	}
	
	public boolean setUsingMaxLen(byte[] src) {
		allocMemory(src.length);
		// The buffer is sized to the source first, so the limit passed through getLen() equals
		// src.length.
		return set(src, 0, src.length, getLen(), true);
	}
	
	int getLen() {
		return getMemory().length;
	}

	public void setSpace() {
		allocMemory(0);
	}
	
	public CobolVar intCopy() {
		PicXAnyLength result;
		result = (PicXAnyLength) super.intCopy();
		// The copy gets ppos -1 and so does not address the original's dynamic slot.
		result.ppos = -1;
		return result;
	}

	public ICobolVar intIAt(int idx) {
		return intAt(idx);
	}

	public CobolVar intAt(int idx) {
		return intAt(new int[] { idx });
	}

	public ICobolVar intIAt(int[] idxs) {
		return intAt(idxs);
	}

	public CobolVar intAt(int[] idxs) {
		PicXAnyLength result;
		if (inDynamicTable)
			return intDyAt(idxs);
		if (dimensions != null && dimensions.length == idxs.length) {
			try {
				// The clone carries its own index, so picking an element leaves this instance's
				// selection unchanged; if cloning fails, this is used instead.
				result = (PicXAnyLength) clone();
			} catch (CloneNotSupportedException exception) {
				System.out.println(exception);
				result = this;
			}
			// Row-major flattening of 1-based indexes: dims {3,4} and idxs (2,3) give (3-1)*1 +
			// (2-1)*4 = 6.
			int ix = 0;
			int glob = 1;
			for (int i=idxs.length-1; i>=0; i--) {
				ix += (idxs[i] - 1) * glob;
				glob *= dimensions[i];
			}
			result.index = ix;
			// The last slot is the spare one, so a negative flat index or one at or past it is out of
			// range; with arrayCheck 1 this throws, with -1 it logs, and otherwise the access falls
			// back to the spare slot.
			if (ix < 0 || ix >= memoryArray.length - 1) {
				if (arrayCheck == 1)
					throw new VelteraRuntimeException(1, name);
				if (arrayCheck == -1)
					Factory.log(getMsgIndexOutOfBound(idxs));
				result.index = memoryArray.length - 1;
			}
		} else
			throw new VelteraRuntimeException(1, name);
		return result;
	}

	public CobolVar intAtNC(int idx) {
		return intAtNC(new int[] { idx });
	}
	
	public CobolVar intAtNC(int[] idxs) {
		PicXAnyLength result;
		if (inDynamicTable)
			return intDyAt(idxs);
		// Unlike intAt, no clone is made: this instance's index is overwritten and this is
		// returned, replacing any earlier selection on it.
		result = this;
		if (dimensions != null && dimensions.length == idxs.length) {
			int ix = 0;
			int glob = 1;
			for (int i=idxs.length-1; i>=0; i--) {
				ix += (idxs[i] - 1) * glob;
				glob *= dimensions[i];
			}
			result.index = ix;
			if (ix < 0 || ix >= memoryArray.length - 1) {
				if (arrayCheck == 1)
					throw new VelteraRuntimeException(1, name);
				if (arrayCheck == -1)
					Factory.log(getMsgIndexOutOfBound(idxs));
				result.index = memoryArray.length - 1;
			}
		} else
			throw new VelteraRuntimeException(1, name);
		return result;
	}

	/**
	 * True only for another PicXAnyLength whose dimension arrays are both null, or equal in length
	 * and in every extent.
	 */
	private boolean check(CobolVar src) {
		if (src instanceof PicXAnyLength) {
			PicXAnyLength other = (PicXAnyLength) src;
			if (dimensions != null) {
				if (other.dimensions == null)
					return false;
				if (dimensions.length != other.dimensions.length)
					return false;
				for (int i=0; i < dimensions.length; i++)
					if (dimensions[i] != other.dimensions[i])
						return false;
			} else {
				if (other.dimensions != null)
					return false;
			}
			return true;
		}
		return false;
	}

	protected boolean dynGroupLink(CobolVar src, int[] srcCurIdxs) {
		if (check(src)) {
			// Both variables now hold the same storage references, so a store through either is
			// seen by the other.
			memory = ((PicXAnyLength) src).memory;
			memoryArray = ((PicXAnyLength) src).memoryArray;
			curOffset = 0;
			super.dynGroupLink(src, srcCurIdxs);
			return true;
		}
		return false;
	}
 
	public void dynGroupSet(CobolVar src, int[] srcCurIdxs, int[] dstCurIdxs) {
		if (check(src)) {
			if (memoryArray == null) {
				if (dimensions == null) {
					memory.copyFrom(src.memory, false);
				} else if (!setAll) {
					int[] dyDim = new int[dimensions.length];
					int[] idxs = new int[dimensions.length];
					((PicXAnyLength) src).getDyDimensions(dyDim, dyDim.length-1);
					setAll(dyDim, idxs, 0, src);
				}
			} else {
				// Copies slot by slot, the spare included.
				for (int i=0; i<memoryArray.length; i++)
					memoryArray[i].copyFrom(((PicXAnyLength) src).memoryArray[i], true);
			}
		}
	}

	public void dynSet(IPicAnyLength src, int globIdx, int srcGlobIdx) {
		PicXAnyLength srcx = (PicXAnyLength) src;
		// Copies only when both sides keep per-element arrays; otherwise nothing happens.
		if (memoryArray != null && srcx.memoryArray != null)
			memoryArray[globIdx].copyFrom(srcx.memoryArray[srcGlobIdx], true);
	}
	
	/**
	 * Returns 0 when the shapes differ or when called during an active walk.
	 */
	protected int dynGroupCompare(CobolVar other, int[] thisCurIdxs, int[] otherCurIdxs) {
		if (check(other)) {
			if (memoryArray == null) {
				if (dimensions == null) {
					return memory.compareTo(other.memory);
				} else if (!setAll) {
					int[] dyDim = new int[dimensions.length];
					int[] idxs = new int[dimensions.length];
					((PicXAnyLength) other).getDyDimensions(dyDim, dyDim.length-1);
					return compareAll(dyDim, idxs, 0, other);
				}
			} else {
				int result = 0;
				// The first differing slot decides the result.
				for (int i=0; i<memoryArray.length; i++) {
					result = memoryArray[i].compareTo(((PicXAnyLength) other).memoryArray[i]); 
					if (result != 0) 
						return result;
				}
			}
		}
		return 0;
	}
	/**
	 * Example: dyDim {2,3} moves the six elements (1,1),(1,2),(1,3),(2,1),(2,2),(2,3) from src, in
	 * that order.
	 */
	private void setAll(int[] dyDim, int[] idxs, int idx, CobolVar src) {
		boolean saved = setAll;
		setAll = true;
		if (idx < dyDim.length) {
			for (int i=0; i<dyDim[idx]; i++) {
				idxs[idx] = i + 1;
				setAll(dyDim, idxs, idx + 1, src);
			}
		} else
			((PicXAnyLength) src).intAt(idxs).moveTo(intAt(idxs));
		setAll = saved;
	}

	protected boolean updateCapacity(int[] idxs, int idx, boolean updateParent) {
		// Capacity stays fixed during a walk, so visiting elements does not grow the table.
		if (!setAll)
			return super.updateCapacity(idxs, idx, updateParent);
		return false;
	}

	private int compareAll(int[] dyDim, int[] idxs, int idx, CobolVar other) {
		boolean saved = setAll;
		setAll = true;
		int result = 0;
		if (idx < dyDim.length) {
			for (int i=0; i<dyDim[idx]; i++) {
				idxs[idx] = i + 1;
				result = compareAll(dyDim, idxs, idx + 1, other);
				// break leaves only this level, but the nonzero result it returns makes each
				// enclosing level break too.
				if (result != 0)
					break;
			}
		} else
			result = intAt(idxs).compareTo(((PicXAnyLength) other).intAt(idxs));
		setAll = saved;
		return result;
	}
	
	public boolean stringByte(CobolVar[] src, CobolVar[] delims, boolean[] trailing, NumericVar pointer) {
		// Delegates to PicX.string with the last flag set to true.
		return super.string(src, delims, trailing, pointer, true);
	}
	
	public boolean stringByte(CobolVar[] src, CobolVar[] delims, boolean[] trailing, NumericVar pointer, boolean cudc) {
		return super.string(src, delims, trailing, pointer, cudc);
	}

	public PicX set(CobolVar value) {
		// Sizing to the source length first makes this item take exactly the source's length.
		allocMemory(value.getLen());
		value.moveTo(this);
		return this;
	}

	public boolean set(byte[] src, int srcStart, int srcLen, boolean filling) {
		allocMemory(srcLen);
		return super.set(src, srcStart, srcLen, filling);
	}
	
	public void setZero() {
		// A zero value is one character long.
		allocMemory(1);
		super.setZero();
	}
	
	/**
	 * Resets curOffset to 0 instead of tracking an end position.
	 */
	protected void updateEnd() { curOffset = 0; }

	public void setSize(int size) {
		// Negative sizes clamp to 0; PicX's setSpace then fills the new length, where the override
		// here would reallocate it back to 0.
		allocMemory(Math.max(0, size));
		super.setSpace();
	}
}
