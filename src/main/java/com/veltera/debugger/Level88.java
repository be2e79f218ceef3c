/*
 * Models a COBOL level-88 condition bound to a parent variable. It holds an ordered list of
 * allowed values or inclusive ranges, plus an optional value to store when the condition is set
 * false. Reading the condition compares the parent's current content against each range in turn.
 * Setting it writes a value back into the parent. intAt builds a copy bound to one indexed element
 * of the parent, and that copy shares the same range list and false value.
 */
package com.veltera.debugger;

import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.types.CobolVar;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class Level88 implements Serializable, Handle{
    private static final long serialVersionUID = 19L;
    /**
     * One allowed entry: when to is null only an exact match with from counts, otherwise from..to
     * is an inclusive range.
     */
    private static class Interval implements Serializable {
        ICobolVar from;
        ICobolVar to;
        Interval(ICobolVar f,ICobolVar t){
            from =f;
            to=t;
        }        
    }
    
    
    

    private String name;
    private ICobolVar parent;
    /**
     * Tested in insertion order, and the first entry's from is the value stored by setValue(true);
     * copies made by intAt share this same Vector.
     */
    private Vector trueIntervals = new Vector();
    /**
     * When null, setValue(false) leaves the parent unchanged.
     */
    private ICobolVar falseValue;
    
    public Level88(String name,CobolVar parent){
        this(name,(ICobolVar)parent);
    }
    
    public Level88(String name,ICobolVar parent){
        this.name=name;
        this.parent=parent;        
    }
    
    private Level88(String name,ICobolVar parent,Vector trueVal,ICobolVar falseValue){
        this(name,parent);
        trueIntervals=trueVal;
        this.falseValue=falseValue;
    }
    
    public ICobolVar getParent(){
        return parent;
    }             
    /**
     * Compares numerically through num() when both sides are numeric, otherwise through
     * parent.compare; a negative result means the parent sorts below v.
     */
    private int CompareTo(ICobolVar v){
        if (parent instanceof INumericVar && v instanceof INumericVar){
            return ((INumericVar)parent).num().compareTo(((INumericVar)v).num());
        }	    
        return parent.compare(v);
    }
    
    private void moveFrom(ICobolVar v){
        parent.setValue(v);
    }
    
    /**
     * Any exception, such as a parent holding non-numeric data, is reported as false.
     */
    public boolean getValue(){
        try {return this.intGetValue();} 
        catch (Exception e){return false;}
    }
    
    /**
     * Returns at the first matching entry, and an empty list gives false; e.g. entries {1} and
     * {5..9} with parent 7: 7 does not equal 1, but 7>=5 and 7<=9, so the result is true.
     */
    private boolean intGetValue() throws Exception{        
        for (Enumeration en = trueIntervals.elements();en.hasMoreElements();){
            Interval i = (Interval)en.nextElement();
            if (i.to == null){
                if (CompareTo(i.from)== 0){
                    return true;
                }
            } else {
                if (CompareTo(i.from) >= 0 && CompareTo(i.to) <= 0){
                    return true;
                }
            }
        }
        return false;
    }
    
    public String getName(){
        return name;
    }
    
    public int getDimCount(){
        return (parent.getDimensions()!=null?parent.getDimensions().length:0);
    }
    
    /**
     * The copy is bound to parent.intIAt(idxs) and reuses this object's list, so intervals added
     * later to either object show in both.
     */
    public Level88 intAt(int[] idxs){
        return new Level88(name,parent.intIAt(idxs),trueIntervals,falseValue);		
    }
    
    public void setValue(boolean value){
        if (value){
            // Expects at least one interval, since elementAt(0) throws on an empty Vector.
            moveFrom(((Interval)trueIntervals.elementAt(0)).from);
        } else if (falseValue != null) moveFrom(falseValue);
    }
    
    
    public Level88 addInterval(CobolVar l,CobolVar h){
        return addInterval((ICobolVar)l,(ICobolVar)h);
    }
    
    public Level88 addInterval(ICobolVar l,ICobolVar h){
        // Returns this so calls can be chained, and the order of the calls is the order of
        // testing.
        trueIntervals.addElement(new Interval(l,h));
        return this;
    }
    
    
    public Level88 setFalseValue(CobolVar f){
        return setFalseValue((ICobolVar)f);
    }
    
    public Level88 setFalseValue(ICobolVar f){
        falseValue = f;
        return this;
    }
    
    @Override
    public String toString(){
        return toString(-1);
    }

    /**
     * Gives e.g. "true [5]"; pval is read only after intGetValue succeeds, so an exception leaves
     * val false and pval at NULL_VALUE, unless the error number is 31, which shows
     * NON_NUMERIC_VALUE.
     */
    public String toString(int maxLength){
        boolean val=false;
        String pval=DebuggerConstants.NULL_VALUE;
        try {
            val = intGetValue();
            pval = DebugUtilities.toString(parent, maxLength);
        } catch (VelteraRuntimeException e){
            if (e.getErrNum() == 31) {pval = DebuggerConstants.NON_NUMERIC_VALUE;}
        } catch (Exception e){}
        return ""+val+" ["+pval+"]";
    }

    @Override
    public int type() {
        return 8;
    }
}
