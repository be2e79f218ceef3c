/*
 * Stores a national (PIC N) value whose byte length changes at run time, at two bytes per
 * character. A scalar reads and writes slot ppos of the inherited memory, while a table gives each
 * element its own MemMan plus one overflow cell, and index selects the current one. The intAt
 * variants compute index, and getMemory, allocMemory and the set methods then act on that element.
 * Group set and compare walk the tables cell by cell or index by index, with the setAll flag
 * marking a walk in progress.
 */
package com.veltera.types;

import com.veltera.rts.Factory;
import com.veltera.rts.IPicAnyLength;
import com.veltera.rts.VelteraRuntimeException;

public class PicNAnyLength extends PicN implements IPicAnyLength{
	/**
	 * One store per table element plus a trailing overflow cell; null for a non-table item.
	 */
	private MemMan[] memoryArray;
	/**
	 * Row-major position of the element this instance addresses inside memoryArray.
	 */
	private int index;
	/** position of current instance in storing memory */
	private int ppos;
	/**
	 * True while a setAll or compareAll walk runs on this instance; it blocks nested group walks
	 * and capacity updates.
	 */
	private boolean setAll;

	private static final long serialVersionUID = 123L;

	public PicNAnyLength(byte[]data, int start, int length, int[] dimSize, int[] dim, String name, boolean pComma, boolean isJust) {
		super(new byte[0], start, 0, dimSize, dim, name, pComma, isJust);
		init();
		ppos = -1;
	}

	public PicNAnyLength(CobolVar parent,int start,int length, int[] dimSize,int[] dim,String name,boolean pComma, boolean isJust){
		super(parent, start, 0, dimSize, dim, name, pComma, isJust);
		init();
		if(memoryArray == null){
			// A scalar item with a parent takes its slot position from the shared memory's
			// addDynamic.
			ppos = memory.addDynamic();
		} else{
			ppos = -1;
		}
	}
	
	private void init(){
		curOffset = 0;
		if(getParent() !=  null){
			// Registers with the parent so the parent can reach this variable-length item.
			getParent().addDynamicVar(this);
		}
		if(dimensions != null && dimensions.length > 0 && dimensions[0] > 0){
			int totSize = 1;
			for(int i = 0; i < dimensions.length; i++){
				totSize *= dimensions[i];
			}
			// Adds one cell past the table, used by intAt for out-of-range subscripts; dimensions
			// {4,5} give 21 cells.
			totSize ++;
			memoryArray = new MemMan[totSize];
			for(int i = 0; i < totSize; i++){
				memoryArray[i] = new MemMan(new byte[0]);
			}
		}
	}

	MemMan getMemMan(){
		if(memoryArray == null){
			return memory;
		} else{
			return memoryArray[index];
		}
	}

	public byte[] getMemory() {
		byte[] Return;
		if(memoryArray == null){
			Return = memory.getMemory(ppos);
		} else{
			Return = memoryArray[index].getMemory();
		}
		// An unallocated value reads as zero bytes, so lengths come out as 0 rather than failing.
		if(Return == null)
			Return = new byte[0];
		return Return;
	}

	public void allocMemory(int dim){
		if(memoryArray == null){
			memory.allocMemory(ppos, dim);
		} else{
			memoryArray[index].allocMemory(ppos, dim);
		}
	}

	int getLen() {
		return getMemory().length;
	}

	public void setSpace() {
		allocMemory(0);
	}

	public CobolVar intCopy() {
		PicNAnyLength Return = (PicNAnyLength)super.intCopy();
		// The copy does not keep this instance's slot position.
		Return.ppos = -1;
		return Return;
	}

	public CobolVar intAt(int idx)
	{
		return intAt(new int[]{idx});
	}

	public CobolVar intAt(int[] idxs){
		if(inDynamicTable)
			return intDyAt(idxs);
		if(dimensions == null || dimensions.length != idxs.length){
			throw new VelteraRuntimeException(1, name);
		}
		PicNAnyLength Return;
		try{
			// Works on a clone so the original keeps its own index; if cloning fails, this
			// instance is changed instead.
			Return =(PicNAnyLength)this.clone();
		}catch(CloneNotSupportedException e){
			System.out.println(e);
			Return = this;
		}
		int ix=0;
		int glob=1;

		// One-based subscripts become a zero-based row-major offset: idxs {2,3} over dimensions
		// {4,5} give (3-1)*1 + (2-1)*5 = 7.
		for(int i=idxs.length-1;i >= 0;i--){
			ix+=(idxs[i]-1)*glob;
			glob*=dimensions[i];
		}

		Return.index=ix;

		// The last slot is an overflow cell, so an index before or past the table maps there unless
		// arrayCheck is 1, which throws.
		if(ix<0 || ix>=memoryArray.length-1){
			if(arrayCheck == 1){
				throw new VelteraRuntimeException(1, name);
			} else if(arrayCheck == -1){
				Factory.log(getMsgIndexOutOfBound(idxs));
			}
			Return.index=memoryArray.length-1;
		}
		return Return;
	}

	public CobolVar intAtNC(int idx)
	{
		return intAtNC(new int[]{idx});
	}

	public CobolVar intAtNC(int[] idxs){
		if(inDynamicTable)
			return intDyAt(idxs);
		// Unlike intAt, no clone is made; this instance's index is changed and it is returned.
		PicNAnyLength Return = this;

		if(dimensions == null || dimensions.length != idxs.length){
			throw new VelteraRuntimeException(1, name);
		}

		int ix=0;
		int glob=1;

		for(int i=idxs.length-1;i >= 0;i--){
			ix+=(idxs[i]-1)*glob;
			glob*=dimensions[i];
		}

		Return.index=ix;

		if(ix<0 || ix>=memoryArray.length-1){
			if(arrayCheck == 1){
				throw new VelteraRuntimeException(1, name);
			} else if(arrayCheck == -1){
				Factory.log(getMsgIndexOutOfBound(idxs));
			}
			Return.index=memoryArray.length-1;
		}
		return Return;
	}

	/**
	 * Matches only another PicNAnyLength with the same number and sizes of dimensions, or both
	 * without dimensions.
	 */
	private boolean check(CobolVar src){
		if(src instanceof PicNAnyLength){
			PicNAnyLength s = (PicNAnyLength)src;
			if(dimensions != null){
				if(s.dimensions == null){
					return false;
				}
				if(dimensions.length != s.dimensions.length){
					return false;
				}
				for(int i=0;i<dimensions.length;i++){
					if(dimensions[i]!=s.dimensions[i])
						return false;
				}
			} else if(s.dimensions != null){
				return false;
			}
			return true;
		}
		return false;
	}

	protected boolean dynGroupLink(CobolVar src,int[] srcCurIdxs)
	{
		if(check(src)){
			// Both instances now hold the same store references, so writes through either are seen
			// by the other.
			memory=((PicNAnyLength)src).memory;
			memoryArray = ((PicNAnyLength)src).memoryArray;
			curOffset = 0;
			return true;
		}else{
			return false;
		}
	}

	public void dynSet(IPicAnyLength src,int globIdx,int srcGlobIdx)
	{
		PicNAnyLength srcn = (PicNAnyLength)src;
		// Nothing is copied unless both sides are tables.
		if(memoryArray != null && srcn.memoryArray != null){
			memoryArray[globIdx].copyFrom(srcn.memoryArray[srcGlobIdx], true);
		}
	}

	public void dynGroupSet(CobolVar src,int[] srcCurIdxs,int[] dstCurIdxs)
	{
		if(check(src))
		{
			if(memoryArray == null){
				if(dimensions == null){
					memory.copyFrom(src.memory, false);
				} else{
					// Skipped while a walk is already running here; otherwise the source's current
					// dynamic sizes drive an element-by-element move.
					if(!setAll){
						int[] dyDim = new int[dimensions.length];
						int[] idxs = new int[dimensions.length];
						((PicNAnyLength)src).getDyDimensions(dyDim, dyDim.length -1);
						setAll(dyDim, idxs, 0, src);
					}
				}
			} else{
				for(int i = 0; i < memoryArray.length; i++){
					memoryArray[i].copyFrom(((PicNAnyLength)src).memoryArray[i], true);
				}
			}
		}
	}
	
	private void setAll(int[] dyDim, int[] idxs, int idx, CobolVar src){
		boolean wasSetAll = setAll;
		setAll = true;
		if(idx < dyDim.length){
			// Visits every one-based subscript combination in row order; dyDim {2,3} gives
			// (1,1),(1,2),(1,3),(2,1) and so on.
			for(int i = 0; i < dyDim[idx]; i++){
				idxs[idx] = i + 1;
				setAll(dyDim, idxs, idx + 1, src);
			}
		} else{
			((PicNAnyLength)src).intAt(idxs).moveTo(intAt(idxs));
		}
		// Restores the previous flag, so an outer walk stays marked.
		setAll = wasSetAll;
	}

	public boolean set(char[]value,boolean filling)
	{
		// Each character takes two bytes, so three characters allocate six.
		int bLen = value.length * 2;
		allocMemory(bLen);
		charToByte(value, getMemory(), 0, bLen);
		// Always reports false.
		return false;
	}

	public boolean set(byte[] src, int srcStart, int srcLen, boolean filling){
		allocMemory(srcLen);
		Factory.myArraycopy(src,srcStart,getMemory(),0,srcLen);
		return false;
	}

	/**
	 * A single '0' character, stored as two bytes by setZero.
	 */
	private static char[]zero ={'0'};

	public void setZero()
	{
		set(zero,false);
	}

	public void set(PicX px)
	{
		if(px.getFigurativeType()==FIG_SPACE)
		{
			// Figurative SPACE gives an empty value, not a padded one.
			setSpace();
		}
		else
		{
			set(px.toString(), false);
		}
	}

	public void set(PicNAnyLength px)
	{
		byte[] src = px.getMemory();
		set(src, 0, src.length, false);
	}

	public CobolVar moveTo(PicX dest)
	{
		dest.set(toString());
		return this;
	}

	public String toString()
	{
		byte[] b = getMemory();
		return new String(byteToChar(b, 0, b.length));
	}

	public int getLength() {
		// Characters, not bytes: six stored bytes give 3.
		return getMemory().length / 2;
	}

	public String basicToString()
	{
		return toString();
	}

	/**
	 * Useful to process PicN variables
	 * @param src sources
	 * @param delims delimiters
	 * @param trailing
	 * @param pointer STRING WITH POINTER
	 * @return true if an ON OVERFLOW condition occurred, false otherwise
	 */
	public boolean stringByte(CobolVar[]src,CobolVar[]delims,boolean[]trailing,NumericVar pointer)
	{
		return super.string(src, delims, trailing, pointer, true);
	}


	/**
	 * Useful to process PicN variables
	 * @param src sources
	 * @param delims delimiters
	 * @param trailing
	 * @param pointer STRING WITH POINTER
	 * @return true if an ON OVERFLOW condition occurred, false otherwise
	 */
	public boolean stringByte(CobolVar[]src,CobolVar[]delims,boolean[]trailing,NumericVar pointer, boolean cudc)
	{
		return super.string(src, delims, trailing,pointer, cudc);
	}

	protected void updateEnd()
	{
		curOffset = 0;
	}

	public void setSize(int size) {
		// Negative sizes clamp to zero. The inherited setSpace is then called, because this
		// class's own setSpace would reallocate to zero bytes.
		allocMemory(Math.max(0, size) * 2);
		super.setSpace();
	}

	protected int dynGroupCompare(CobolVar other, int[] thisCurIdxs,int[] otherCurIdxs)
	{
		if(check(other))
		{
			if(memoryArray == null){
				if(dimensions == null){
					return memory.compareTo(other.memory);
				} else{
					if(!setAll){
						int[] dyDim = new int[dimensions.length];
						int[] idxs = new int[dimensions.length];
						((PicNAnyLength)other).getDyDimensions(dyDim, dyDim.length -1);
						// Compares the two tables cell by cell over the other table's current
						// dynamic sizes.
						return compareAll(dyDim, idxs, 0, other);
					}
				}
			} else{
				int Return = 0;
				// Returns the first non-zero cell comparison, overflow cell included; equal tables
				// and mismatched shapes give 0.
				for(int i = 0; i < memoryArray.length; i++){
					Return = memoryArray[i].compareTo(((PicNAnyLength)other).memoryArray[i]);
					if(Return != 0){
						return Return;
					}
				}
			}
		}
		return 0;
	}

	private int compareAll(int[] dyDim, int[] idxs, int idx, CobolVar other){
		boolean wasSetAll = setAll;
		setAll = true;
		int Return = 0;
		if(idx < dyDim.length){
			for(int i = 0; i < dyDim[idx]; i++){
				idxs[idx] = i + 1;
				Return = compareAll(dyDim, idxs, idx + 1, other);
				if(Return != 0){
					// Stops at the first difference so its sign is returned unchanged.
					break;
				}
			}
		} else{
			Return = intAt(idxs).compareTo(((PicNAnyLength)other).intAt(idxs));
		}
		setAll = wasSetAll;
		return Return;
	}

	protected boolean updateCapacity(int []idxs,int idx,boolean updateParent){
		if(!setAll) {
			// Outside a walk the inherited capacity update runs; during one it is skipped and
			// false is returned.
			return super.updateCapacity(idxs, idx, updateParent);
		}
		return false;
	}

	public boolean setUsingMaxLen(byte[] src){
		allocMemory(src.length);
		// Sizes the store to the source first, then passes the current length as the limit for the
		// inherited copy.
		return set(src, 0, src.length,getLen(), true);
	}

}
