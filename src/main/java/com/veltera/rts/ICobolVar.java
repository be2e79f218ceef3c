/*
 * Declares the operations of a runtime data item. These are assignment from Java primitives,
 * strings, byte arrays and CobolNum values, conversion back to primitives, and size and offset
 * queries. It also covers navigation over redefines, children, parent and table elements, and
 * moves to other items.
 */
package com.veltera.rts;

import com.veltera.types.CobolNum;

import java.util.Enumeration;

public interface ICobolVar extends CobValue {

	/**
	 * Bit flags: LIKE_TRIM (6) is LIKE_L_TRIM (2) OR LIKE_R_TRIM (4), and any of them can be
	 * combined with LIKE_NOT_CS (1).
	 */
	public static final int LIKE_NOT_CS = 1;
	public static final int LIKE_L_TRIM = 2;
	public static final int LIKE_R_TRIM = 4;
	public static final int LIKE_TRIM = 6;

	public boolean set(byte[] v, int len, int dest, boolean useBigEndianFirst);

	public boolean set(String s);

	public boolean set(String s, boolean doubleBytes);

	public boolean set(byte[] v);

	public boolean set(boolean v);

	public boolean set(byte b);

	public boolean set(char c);

	public boolean set(short s);

	public boolean set(int i);

	public boolean set(long l);

	public boolean set(float f);

	public boolean set(double d);

	public boolean set(CobolNum b);

	public boolean setUsingMaxLen(byte[] v);

	public void setValue(ICobolVar from);

	public void setSpace();

	public int compare(ICobolVar var);

	public Enumeration getRedefines();

	public Enumeration getChildren();

	public boolean toboolean();

	public byte tobyte();

	public char tochar();

	public short toshort();

	public int toint();

	public long tolong();

	public float tofloat();

	public double todouble();

	public int getLength();

	public int length();

	public int getMemoryLength();

	public int getMaxLength();

	public boolean isFinal();

	public String basicToString();

	public int[] getDimensions();

	public int getLastDimension();

	public int getType();
	
	public int getOffset();

	/**
	 * The int[] overloads take one index for each table dimension.
	 */
	public ICobolVar intIAt(int idx);

	public ICobolVar intIAt(int[] indices);

	public ICobolVar intIAtNoClone(int[] indices);

	public ICobolVar intICopy();

	public ICobolVar intISub(int levels);

	public ICobolVar intISub(int idx, int levels);

	public void getBytes(byte[] dest, int len);

	public byte[] getBytes();

	public ICobolVar getIParent();

	/**
	 * The compiler picks among the three moveTo overloads by the argument's static type, so a
	 * numeric item held in an ICobolVar reference goes to this overload.
	 */
	public ICobolVar moveTo(ICobolVar var);

	public ICobolVar moveTo(INumericVar numVar);

	public ICobolVar moveTo(IPicNumEdit var);

	public boolean isDecimalPointComma();

	public boolean isInDynamicTable();

	public Object getOId();

	public void setOId(Object obj);

	public String getName();

	public void initialize(int[] dim, ICobolVar[] cobVar, boolean stoWS);

	public int compareTo(CobolNum cn);

	public IXMLAttributes getIXMLAttributes();

	public ICobolVar link(ICobolVar v);

	public ICobolVar setByVal(boolean v);
	
	public boolean existsDynamicElement(int[] indices);

    public int getDynamicCapacity(int[] indices);
    
    public int getDynamicCapacity(int[] indices, boolean checkLength);
}
