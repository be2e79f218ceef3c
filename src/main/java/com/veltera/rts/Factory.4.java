package com.veltera.rts;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.Pic9Comp_2;
import com.veltera.types.Pic9Comp_3;
import com.veltera.types.Pic9Comp_4;
import com.veltera.types.Pic9Comp_5;
import com.veltera.types.PicDisplayWP;
import com.veltera.types.PicNativeDouble;
import com.veltera.types.PicNativeFloat;
import java.io.Serializable;

/**
 * Static factories that build the numeric field objects for each storage format. Each format has
 * two overloads: one lays the field over a byte array at an offset, and the other places it
 * relative to a parent variable. Only the byte-array overloads can create an external (shared)
 * variable.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {

    /**
     * Builds a display-format numeric field. The digit count passed on is logicLen - decimals, so
     * logicLen 7 with decimals 2 gives 5 integer digits and 2 decimal digits. The same split is
     * used by every factory here except the float and double ones.
     */
    public static NumericVar getVarDisplayReaWP(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, int pNum) {
        NumericVar ret;
        if (isExternal) {
            // An external variable is looked up by name, class name and phisicLen. If it already
            // exists, that instance is returned as is: this caller's mem and offs are not used,
            // and value is not applied again.
            if ((ret = Factory.getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new PicDisplayWP(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma, pNum));
                // The initial value is moved only when the external variable is created here. A
                // later caller that finds the existing instance never overwrites data already
                // stored in it.
                if (value != null) {
                    // For a table, the index array is a fresh zero-filled array with one slot per
                    // dimension, and the move starts at dimension 0. A null nDim means a single,
                    // non-table item.
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new PicDisplayWP(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma, pNum);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * A field placed inside a parent variable cannot be external. Any request for one fails with
     * runtime error 3 before anything is built.
     */
    public static NumericVar getVarDisplayReaWP(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, int pNum) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            // ret and var name the same new object. The initial value is moved into it before it
            // is returned.
            var = ret = new PicDisplayWP(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma, pNum);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Builds a binary field with the Pic9Comp_4 layout. Unlike the display variant, phisicLen is
     * passed to the constructor as the storage size. lenInBytes is passed through as given.
     */
    public static NumericVar getVarBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_4.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_4(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Same as the lenInBytes overload, with lenInBytes fixed to false.
     */
    public static NumericVar getVarBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_4.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_4(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_4(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Builds a native binary field with the Pic9Comp_5 layout. It mirrors getVarBinary in every
     * argument, so the two must be kept in step when either changes.
     */
    public static NumericVar getVarNativeBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_5.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarNativeBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_5(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, lenInBytes);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Same as the lenInBytes overload of getVarNativeBinary, with lenInBytes fixed to false.
     */
    public static NumericVar getVarNativeBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_5.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarNativeBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_5(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Builds a single-precision float field. The storage size is always 4 bytes, whatever
     * phisicLen says. phisicLen still takes part in the external lookup key, so it must match
     * between programs that share the variable. Digit count, decimals and sign flags are not
     * passed to the constructor.
     */
    public static NumericVar getVarFloat(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, PicNativeFloat.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new PicNativeFloat(mem, offs, 4, szDim, nDim, name, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            // 4 is the byte size of a float, matching the external branch above. The two branches
            // must use the same size.
            ret = new PicNativeFloat(mem, offs, 4, szDim, nDim, name, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Parent-relative float field. It is never external, and its size is always 4 bytes.
     */
    public static NumericVar getVarFloat(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new PicNativeFloat(parent, offs, 4, szDim, nDim, name, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Builds a double-precision field. The storage size is always 8 bytes. As with the float
     * factory, phisicLen matters only as part of the external lookup key.
     */
    public static NumericVar getVarDouble(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, PicNativeDouble.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new PicNativeDouble(mem, offs, 8, szDim, nDim, name, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            // 8 is the byte size of a double, matching the external branch above.
            ret = new PicNativeDouble(mem, offs, 8, szDim, nDim, name, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarDouble(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new PicNativeDouble(parent, offs, 8, szDim, nDim, name, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Builds a Pic9Comp_2 field with mode argument 0. getVarDecimalStorageNoAcu is identical
     * except that it passes 10. Both register externals under the same class name, so the lookup
     * does not tell the two modes apart.
     */
    public static NumericVar getVarDecimalStorageAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_2.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarDecimalStorageAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_2(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Same as getVarDecimalStorageAcu but with mode argument 10. An external created by either
     * factory is found by the other when name and phisicLen match.
     */
    public static NumericVar getVarDecimalStorageNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_2.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarDecimalStorageNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_2(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Builds a packed Pic9Comp_3 field with mode argument 0. getVarPackedNoAcu passes 10 and
     * getVarPackedNCR passes 3. All three share one external key class, so the first creator's
     * mode wins for a shared name.
     */
    public static NumericVar getVarPackedAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_3.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarPackedAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 0, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Same as getVarPackedAcu but with mode argument 10.
     */
    public static NumericVar getVarPackedNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_3.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    public static NumericVar getVarPackedNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        NumericVar var;
        if (isExternal) {
            throw new VelteraRuntimeException(3, "Invalid external variable:"+name);
        } else {
            var = ret = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 10, pComma);
            if (value != null) {
                value.moveToTable(var, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

    /**
     * Same as getVarPackedAcu but with mode argument 3. Only the byte-array overload is present
     * here, so this format can be built over a byte array but not inside a parent variable.
     */
    public static NumericVar getVarPackedNCR(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
        NumericVar ret;
        if (isExternal) {
            if ((ret = Factory.getExtNumVar(name, Pic9Comp_3.class.getName(), phisicLen)) == null) {
                Factory.setExt(name, ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 3, pComma));
                if (value != null) {
                    value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
                }
            }
        } else {
            ret = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 3, pComma);
            if (value != null) {
                value.moveToTable(ret, nDim == null ? null : new int[nDim.length], nDim, 0);
            }
        }
        return ret;
    }

}
