package com.veltera.types;

import java.io.Serializable;
import java.util.Vector;

/**
This class allows handling the memory of a data item.
The array of bytes is used to store variables of which the addresses
are static. These variables are used by grouped. 
The dynamic areas are managed using the vector.
  */
class MemMan 
implements Serializable {

    byte[] memory; 
    private CobolVar lastUsed;
    private boolean isUnsync;
    Vector dynAreas;
    
    MemMan() {
    }
    
    MemMan(byte[] mem) {
        memory = mem;
    }
    
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
    
    /**
     * Only one variable may hold unsynchronized bytes at a time; switching to another one first
     * writes the previous variable's pending value back into memory.
     */
    void setUnsync(CobolVar cv) {
        if(lastUsed != cv) {
            if(isUnsync) {
                lastUsed.updateMemory(memory);
            }
            lastUsed = cv;
        }
        isUnsync = true;
    }
    
    boolean isLastUsed(CobolVar cv) {
        return cv == lastUsed;
    }
    
    public byte[] getMemory(CobolVar cv) {
        byte[] Return = getMemory();
        lastUsed = cv;
        return Return;
    }
    
    /**
     * Pending changes of the last used variable are flushed before the bytes are handed out, so
     * callers always see current content.
     */
    public byte[] getMemory() {
        if(isUnsync) {
            lastUsed.updateMemory(memory);
            isUnsync = false;
        }
        lastUsed = null;
        return memory;
    }
    
    MemMan(MemMan mem) {
        // Only the shape of the dynamic areas is copied: the new manager gets as many empty slots,
        // each still null until allocated.
        memory = new byte[mem.memory.length];
        init(mem);
    }
    
    MemMan(MemMan mem, int len) {
        memory = new byte[len];
        init(mem);
    }
    
    private void init(MemMan mem) {
        if(mem.dynAreas != null) {
            dynAreas = new Vector();
            dynAreas.setSize(mem.dynAreas.size());
        }
    }
    
    /**
    This method adds a dynamic area to the group's memory.
    @return the index used to get the memory assigned using the {@link #getMemory(int)}
    method.
      */
    public final int addDynamic() {
        int Return;
        if(dynAreas == null) {
            dynAreas = new Vector();
            Return = 0;
        } else {
            Return = dynAreas.size();
        }
        // The new slot stays null until allocMemory is called for the returned index.
        dynAreas.setSize(Return + 1);
        return Return;
    }
    
    /**
    This method allocates a dynamic area having the specified length,
    at an index obtained using the {@link #addDynamic} method.
    A negative index reallocates the static memory instead.
    
    @param pos index of the dynamic area to allocate.
    @param dim the length of the dynamic area.
      */
    public final void allocMemory(int pos, int dim) {
        if(pos >= 0) {
            byte[] mem = (byte[])dynAreas.elementAt(pos);
            // A buffer is only replaced when its length changes, so same-length reallocation keeps
            // the old content.
            if((mem == null) || (dim != mem.length)) {
                dynAreas.setElementAt(new byte[dim], pos);
            }
        } else {
            if(dim != memory.length) {
                memory = new byte[dim];
            }
            // The old static buffer may have been replaced, so any pending variable state is
            // dropped instead of written back.
            isUnsync = false;
            lastUsed = null;
        }
    }
    
    public final byte[] getMemory(int pos) {
        if(pos >= 0) {
            return (byte[])dynAreas.elementAt(pos);
        }
        return getMemory();
    }
    
    public final void copyFrom(MemMan m, boolean cloneMemory) {
        // Without cloning, the static memory is left as it is and only the dynamic areas are
        // deep-copied.
        if(cloneMemory) {
            memory = (byte[])m.getMemory().clone();
        }
        isUnsync = false;
        lastUsed = null;
        if(m.dynAreas != null) {
            int sz = m.dynAreas.size();
            dynAreas = new Vector(sz);
            for(int i = 0; i < sz; i++) {
                byte[] el;
                if((el = (byte[])m.dynAreas.elementAt(i)) != null) {
                    dynAreas.addElement(el.clone());
                } else {
                    dynAreas.addElement(null);
                }
            }
        }
    }
    
    public final int compareTo(MemMan m) {
        // When the other manager has no dynamic areas the two compare equal whatever their static
        // bytes; fewer areas sort first, and a null area sorts before an allocated one.
        if(m.dynAreas != null) { // otherwise 0
            int d = (dynAreas == null ? 0 : dynAreas.size()) - m.dynAreas.size();
            if(d != 0) {
                return d;
            }
            int sz = m.dynAreas.size();
            for(int i = 0; i < sz; i++) {
                byte[] b1 = (byte[])dynAreas.elementAt(i);
                byte[] b2 = (byte[])m.dynAreas.elementAt(i);
                if(b1 != null) {
                    if(b2 == null) {
                        return 1;
                    }
                    d = CobolVar.compareTo(b1, 0, b1.length, b2, 0, b2.length);
                    if(d != 0) {
                        return d;
                    }
                } else if(b2 != null) {
                    return -1;
                }
            }
        }
        return 0;
    }
    
    /**
    This method checks whether this GROUP contains dynamic member,
    ie an object created using {@link #addDynamic()}.

    @return true if this GROUP contains at least one dynamic member,
    false otherwise.
      */
    public final boolean isDynamic() {
        return dynAreas != null;
    }
    
    /**
    This method returns the string representation of the static memory
    managed by this class.
      */
    public final String toString() {
        // Bytes are decoded with the platform default charset.
        return new String(memory);
    }
    
}
