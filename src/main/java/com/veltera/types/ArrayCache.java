/*
 * Caches CobolVar objects in a fixed number of direct-mapped slots keyed by an int, where slot =
 * (idx & 0x7FFFFFFF) % size. A put overwrites whatever the slot held, and a get returns null
 * unless the stored key matches. The shared array of -1 keys resets slots, and getInstance returns
 * null when veltera.array_cache is not positive.
 */
package com.veltera.types;

import com.veltera.rts.Config;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.Serializable;

public class ArrayCache
implements RuntimeErrorsNumbers, Serializable {

    private static final long serialVersionUID = 123;
	private static final int SIZE = Config.getProperty("veltera.array_cache", 101);
	private static int[] empty;
	final CobolVar[] cache;
	final int[] indexes;
	final int size;
	static {
		if(SIZE > 0) {
			empty = new int[SIZE];
			for(int i = SIZE - 1; i >= 0; i--) {
				empty[i] = -1;
			}
		} else {
			empty = null;
		}
	}
	private ArrayCache(int dim) {
		// The capacity is the smaller of dim and SIZE, so the static empty array always covers the
		// copy.
		this.size = dim < SIZE ? dim : SIZE;

		this.cache = new CobolVar[this.size];
		this.indexes = new int[this.size]; 
		System.arraycopy(empty, 0, indexes, 0, this.size);	
	}
	public static ArrayCache getInstance(int dim) {
		return SIZE > 0 ? new ArrayCache(dim) : null;
	}
	public final void clear() {
		System.arraycopy(empty, 0, indexes, 0, this.size);
	}

	public final CobolVar get(int idx) {		
		// The mask clears the sign bit so negative keys still map to a valid slot; with size 101,
		// key 205 lands in slot 3.
		int hash = (idx & 0x7FFFFFFF) % size;
		if(indexes[hash] == idx) {
			return cache[hash];
		}
		return null;
	}
	public final void put(CobolVar c, int idx) {
		int hash = (idx & 0x7FFFFFFF) % size;
		indexes[hash] = idx;
		cache[hash] = c;
	}
}
