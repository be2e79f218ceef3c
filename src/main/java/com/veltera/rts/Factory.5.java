package com.veltera.rts;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.Pic9Comp_1;
import com.veltera.types.Pic9Comp_3;
import com.veltera.types.Pic9Comp_6;
import com.veltera.types.Pic9Comp_9;
import com.veltera.types.Pic9Comp_N;
import com.veltera.types.Pic9Comp_X;
import com.veltera.types.PicInt;
import com.veltera.types.PicLong;
import com.veltera.types.PicShort;
import com.veltera.types.PicShortLE;
import java.io.Serializable;

// Factory methods that build numeric and object variables, either over a parent
// variable or over a memory buffer, and handle external variables through lookup
// and registration.
public class Factory implements RuntimeErrorsNumbers, Serializable {

	/**
	 * Read once when the class loads, from the ".little_endian" property with Config.LITTLE_ENDIAN
	 * as the default, so later changes to the property do not affect variables built afterwards.
	 * Only the getVarShortN overloads consult it.
	 */
	public static final boolean LITTLE_ENDIAN = Config.getProperty(".little_endian", Config.LITTLE_ENDIAN);

	/**
	 * Every factory method here shares one parameter list, whether or not it uses each argument;
	 * isSignSeparated and isSignLeading are never read by any of them. Overloads over a parent
	 * variable reject external variables, while overloads over a byte buffer support them.
	 */
	public static NumericVar getVarPackedNCR(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim, String name,
		boolean pComma, int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			// External variables can only be built over a byte buffer; over a parent this always
			// fails with runtime error 3 before anything is constructed.
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		// The first numeric argument is logicLen minus decimals, e.g. logicLen 7 with decimals 2
		// passes 5 and then 2.
		result = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, 3, pComma);
		if (value != null) {
			// The initial value is moved only when one is given. For a table the second argument
			// is a fresh array holding one zero per entry of nDim, e.g. {0, 0} for two dimensions;
			// when nDim is null it is null as well.
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarPackedUnsignedAcu(byte[] mem, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			// An external variable is looked up by name first. When one is already registered it
			// is returned as it is and the initial value is not applied again, so only the first
			// definition sets it.
			result = getExtNumVar(name, Pic9Comp_6.class.getName(), phisicLen);
			if (result == null) {
				// Registration comes before the initial value is moved, so if moving the value
				// fails the variable still stays registered under this name.
				setExt(name, result = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarPackedUnsignedAcu(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		// Pic9Comp_6 is given no sign flag, so isSigned has no effect for this type.
		result = new Pic9Comp_6(parent, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarPackedUnsignedNoAcu(byte[] mem, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_6.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarPackedUnsignedNoAcu(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_6(parent, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarOrderedPacked(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		// Unlike Pic9Comp_6, Pic9Comp_9 receives isSigned.
		result = new Pic9Comp_9(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarOrderedPacked(byte[] mem, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_9.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarCompX(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_X.class.getName(), phisicLen);
			if (result == null) {
				// Comp-X ignores decimals and isSigned: the scale passed is always 0, the variable
				// is always built unsigned, and phisicLen is passed alongside logicLen.
				setExt(name, result = new Pic9Comp_X(mem, offs, phisicLen, logicLen, 0, szDim, nDim, false, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_X(mem, offs, phisicLen, logicLen, 0, szDim, nDim, false, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarCompX(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		// Same as the buffer overload: scale 0 and unsigned whatever decimals and isSigned say.
		result = new Pic9Comp_X(parent, offs, phisicLen, logicLen, 0, szDim, nDim, false, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarIndex(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		return getVarInt(mem, offs, phisicLen,
			isExternal, value, szDim, nDim, name,
			pComma, logicLen, decimals, isSigned,
			isSignSeparated, isSignLeading);
	}

	public static NumericVar getVarIndex(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		// isSigned is forced to false here while the buffer overload passes it on; getVarInt never
		// hands isSigned to PicInt, so both overloads build the same kind of variable.
		return getVarInt(parent, offs, phisicLen, isExternal, value,
			szDim, nDim, name, pComma, logicLen, decimals, false,
			isSignSeparated, isSignLeading);
	}

	public static NumericVar getVarCompN(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_N.class.getName(), phisicLen);
			if (result == null) {
				// Comp-N ignores decimals, so the scale is always 0, but it keeps isSigned and
				// receives phisicLen as well as logicLen.
				setExt(name, result = new Pic9Comp_N(mem, offs, phisicLen, logicLen, 0, szDim, nDim, isSigned, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_N(mem, offs, phisicLen, logicLen, 0, szDim, nDim, isSigned, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarCompN(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_N(parent, offs, phisicLen, logicLen, 0, szDim, nDim, isSigned, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarShortBinary(byte[] mem, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, Pic9Comp_1.class.getName(), phisicLen);
			if (result == null) {
				// The binary type takes phisicLen in addition to the digit count and decimals,
				// e.g. logicLen 4 with decimals 1 passes 3 and 1.
				setExt(name, result = new Pic9Comp_1(mem, offs, phisicLen, logicLen - decimals, decimals, szDim, nDim, isSigned, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new Pic9Comp_1(mem, offs, phisicLen, logicLen - decimals, decimals, szDim, nDim, isSigned, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarShortBinary(CobolVar parent, int offs,
		int phisicLen, boolean isExternal, NumericVar value,
		int[] szDim, int[] nDim, String name, boolean pComma,
		int logicLen, int decimals, boolean isSigned,
		boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new Pic9Comp_1(parent, offs, phisicLen, logicLen - decimals, decimals, szDim, nDim, isSigned, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static ObjectVar getVarObject(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		ObjectVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		// ObjectVar takes only offset, dimensions and name; the length, sign and decimal arguments
		// are ignored. The initial value is still a NumericVar moved into it.
		result = new ObjectVar(parent, offs, szDim, nDim, name);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static ObjectVar getVarObject(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		ObjectVar result;
		if (isExternal) {
			// External object variables go through getExtObjVar rather than getExtNumVar, so the
			// result is typed as ObjectVar.
			result = getExtObjVar(name, ObjectVar.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new ObjectVar(mem, offs, szDim, nDim, name));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new ObjectVar(mem, offs, szDim, nDim, name);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarShort(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		// PicShort, PicInt and PicLong take logicLen but no decimals or sign, so those arguments
		// have no effect for these types.
		result = new PicShort(parent, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarShort(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, PicShort.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarInt(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new PicInt(parent, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarInt(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, PicInt.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new PicInt(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarLong(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		result = new PicLong(parent, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarLong(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, PicLong.class.getName(), phisicLen);
			if (result == null) {
				setExt(name, result = new PicLong(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = new PicLong(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

	public static NumericVar getVarShortN(CobolVar parent, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			throw new VelteraRuntimeException(3, "Invalid external variable:" + name);
		}
		// The byte order depends only on LITTLE_ENDIAN: PicShortLE when it is true, PicShort
		// otherwise.
		result = LITTLE_ENDIAN ? new PicShortLE(parent, offs, logicLen, szDim, nDim, name, pComma) : new PicShort(parent, offs, logicLen, szDim, nDim, name, pComma);
		if (value != null) {
			value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return result;
	}

	public static NumericVar getVarShortN(byte[] mem, int offs, int phisicLen,
		boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
		String name, boolean pComma, int logicLen, int decimals,
		boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {
		NumericVar result;
		if (isExternal) {
			result = getExtNumVar(name, PicShortLE.class.getName(), phisicLen);
			if (result == null) {
				// The class chosen by LITTLE_ENDIAN is the one that gets registered under this
				// name.
				setExt(name, result = LITTLE_ENDIAN ? new PicShortLE(mem, offs, logicLen, szDim, nDim, name, pComma) : new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma));
				if (value != null) {
					value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
				}
			}
		} else {
			result = LITTLE_ENDIAN ? new PicShortLE(mem, offs, logicLen, szDim, nDim, name, pComma) : new PicShort(mem, offs, logicLen, szDim, nDim, name, pComma);
			if (value != null) {
				value.moveToTable(result, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		}
		return result;
	}

}
