package com.veltera.types;

/**
This class interfaces the numeric variables manager for managing
the NATIVE variables defined as `USAGE IS COMPUTATIONAL-5'.
Additional feature of the class is the ability to create constants.

  */
public class Pic9Comp_5 
    extends PicNativeBinary {

    private static final long serialVersionUID = 123;
    
    /**
     * This constructor handles a numeric variable memorizing the value 
     * in binary form.
     *
     * @param mem the array of bytes used to memorize value.
     * @param offs where the value is memorized starting from positions 
     * <code>offs</code> of the memory.
     * @param pl the length in bytes required for the value.
     * @param s if the number can have the sign or not.
     * @param il the number of integer digits.
     * @param dl the number of decimal digits.
     * @param dimSize the size when used in a table.
     * @param dim the table dimensions.
     * @param name the item name properly formatted.
     * @param pComma the decimal point has the same effect as if the clause DECIMAL 
     * POINT IS COMMA.
     * @param lenInBytes in case of defined length, indicates if this length is in 
     * bytes or digits.
     */
    public Pic9Comp_5(byte[] mem, int offs, int pl, boolean s,
                      int il, int dl, 
                      int[] dimSize, int[] dim, String name, 
                      boolean pComma, boolean lenInBytes) {
        super(mem, offs, pl, s, il, dl, dimSize, dim, name, pComma);
        this.lenInBytes = lenInBytes; 
    }
    
    /**
     * This constructor handles a numeric variable memorizing the value 
     * in binary form.
     *
     * @param par the item parent's manager.
     * @param offs the offset of the parent variable to which this 
     * variable is redefined.
     * @param pl the length in bytes required for the value.
     * @param s if the number can have the sign or not.
     * @param il the number of integer digits.
     * @param dl the number of decimal digits.
     * @param dimSize the size when used in a table.
     * @param dim the table dimensions.
     * @param name the item name properly formatted.
     * @param pComma the decimal point has the same effect as if the clause DECIMAL 
     * POINT IS COMMA.
     * @param lenInBytes in case of defined length, indicates if this length is in 
     * bytes or digits.
     */
    public Pic9Comp_5(CobolVar par, int offs, int pl, boolean s,
                      int il, int dl, int[] dimSize, int[] dim, String name, 
                      boolean pComma, boolean lenInBytes) {
        super(par, offs, pl, s, il, dl, dimSize, dim, name, pComma);
        this.lenInBytes = lenInBytes;
    }

    /**
     * This method allows creating a numeric variable that is a constant.
     *
     * @param val the value of the variable to manage.
     *
     * @return a numeric variable that contains the value <code>val</code>.
     */
    public static NumericVar literal(int val) {
        // Literals use 8 signed bytes and 18 integer digits, enough for any int value, with the
        // length given in bytes.
        NumericVar Return = new Pic9Comp_5(new byte[8], 0, 8, true, 18, 0, null, null, "$literal", false, true);
        Return.set(val);
        // Marked final after set so the value itself can still be stored once.
        Return.isFinal = true;
        return Return;
    }
    
}
