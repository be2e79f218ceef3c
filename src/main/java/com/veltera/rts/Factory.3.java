package com.veltera.rts;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicDisplay;
import com.veltera.types.PicDisplayLZ;
import com.veltera.types.PicDisplayWP;
import java.io.Serializable;

/**
 * Builds the numeric display variables for the runtime. Each factory has two overloads. One places
 * the variable at offs in a byte array and may be EXTERNAL. The other places it at offs under a
 * parent variable and never may be. The int passed after name is the type code given in the
 * separator comments. The WP factories also pass pNum through unchanged.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {

	//-----------------------------------------------------------------------
	// PicDisplayLZ, type 0
	public static NumericVar getVarDisplayAcuLZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma,
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// phisicLen is used only for the external lookup; a non-external item ignores it.
		NumericVar var = null;
		if (isExternal) {

			// An external item is shared by name. The class name and physical length go into the
			// lookup, so the PicDisplayLZ and PicDisplay factories look up under different class
			// names.
			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			// Only the first declaration builds, registers and initializes the item. A later one
			// gets the existing instance back as it stands, and value is not moved into it.
			if (var == null) {
				// Integer and decimal digits are passed separately as logicLen - decimals and
				// decimals. A logical length of 7 with 2 decimals gives 5 integer digits and 2
				// decimal digits.
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma);
				// Registration comes before the initial move, so a failing moveToTable leaves the
				// item registered without its value.
				setExt(name, var);

				if (value != null) {
					// A table gets a fresh index array of nDim.length zeros, so the move starts at
					// the first occurrence of every dimension. A non-table gets null.
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			// A non-external item is built anew on every call and always receives value when one
			// is given.
			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Overload for an item under a parent, built the same way as the byte-array overload above.
	 */
	public static NumericVar getVarDisplayAcuLZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma,
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {

			// An item under a parent cannot be external, so this always fails with error 3 naming
			// the item, before anything is built.
			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);
		} else {

			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplayLZ, type 1
	public static NumericVar getVarDisplay1LZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// Same flow as getVarDisplayAcuLZ, with type code 1.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}

			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload for type 1; EXTERNAL is rejected as in getVarDisplayAcuLZ.
	 */
	public static NumericVar getVarDisplay1LZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplayLZ, type 2
	public static NumericVar getVarDisplayMFLZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// Same flow as getVarDisplayAcuLZ, with type code 2.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}

			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload for type 2; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplayMFLZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplay, type 3
	public static NumericVar getVarDisplayMBP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, 
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		// Type 3 built as PicDisplay rather than PicDisplayLZ, so the external lookup uses
		// PicDisplay's class name.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen - decimals, decimals,
									 isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplay(mem, offs, logicLen - decimals, decimals,
								 isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload building PicDisplay with type 3; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplayMBP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplay(parent, offs, logicLen - decimals, decimals,
								 isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplayLZ, type 3
	public static NumericVar getVarDisplayMBPLZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		// Same type code 3 as getVarDisplayMBP but builds PicDisplayLZ. The two factories
		// therefore look up an external item of the same name under different class names.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}

		}

		return var;
	}

	/**
	 * Parent overload building PicDisplayLZ with type 3; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplayMBPLZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);
		} else {

			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}

		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplay and PicDisplayLZ, type 4
	public static NumericVar getVarDisplayRea(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		// Type 4 built as PicDisplay; getVarDisplayReaLZ is the PicDisplayLZ counterpart with the
		// same type code.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplay.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen - decimals, decimals,
									 isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplay(mem, offs, logicLen - decimals, decimals,
								 isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload building PicDisplay with type 4; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplayRea(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);
		} else {
			var = new PicDisplay(parent, offs, logicLen - decimals, decimals,
								 isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Type 4 built as PicDisplayLZ, looked up by that class name when external.
	 */
	public static NumericVar getVarDisplayReaLZ(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayLZ.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayLZ(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload building PicDisplayLZ with type 4; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplayReaLZ(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);
		} else {
			var = new PicDisplayLZ(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 4, isSignSeparated, isSignLeading, pComma);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	//-----------------------------------------------------------------------
	// PicDisplayWP
	public static NumericVar getVarDisplayAcuWP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma,
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		// PicDisplayWP with type code 0; pNum goes to the constructor as given and plays no part
		// in the external lookup.
		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma, pNum);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload building PicDisplayWP with type 0; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplayAcuWP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma,
			int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayWP(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 0, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * PicDisplayWP with type code 1; same external and initial-value rules as the other byte-array
	 * factories.
	 */
	public static NumericVar getVarDisplay1WP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma, pNum);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload building PicDisplayWP with type 1; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplay1WP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayWP(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 1, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * PicDisplayWP with type code 2; same external and initial-value rules as the other byte-array
	 * factories.
	 */
	public static NumericVar getVarDisplayMFWP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma, pNum);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload building PicDisplayWP with type 2; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplayMFWP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading, int pNum) {

		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayWP(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 2, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * PicDisplayWP with type code 3; same external and initial-value rules as the other byte-array
	 * factories.
	 */
	public static NumericVar getVarDisplayMBPWP(
			byte[] mem, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		NumericVar var = null;
		if (isExternal) {

			var = getExtNumVar(name, PicDisplayWP.class.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
									   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma, pNum);
				setExt(name, var);

				if (value != null) {
					value.moveToTable(var,
									  nDim != null ? new int[nDim.length] : null,
													 nDim, 0);
				}
			}

		} else {

			var = new PicDisplayWP(mem, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

	/**
	 * Parent overload building PicDisplayWP with type 3; EXTERNAL is rejected.
	 */
	public static NumericVar getVarDisplayMBPWP(
			CobolVar parent, int offs, int phisicLen,
			boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen,
			int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading, int pNum) {

		NumericVar var = null;
		if (isExternal) {

			throw new VelteraRuntimeException(3,
											  "Invalid external variable:" + name);

		} else {

			var = new PicDisplayWP(parent, offs, logicLen - decimals, decimals,
								   isSigned, szDim, nDim, name, 3, isSignSeparated, isSignLeading, pComma, pNum);

			if (value != null) {
				value.moveToTable(var,
								  nDim != null ? new int[nDim.length] : null,
												 nDim, 0);
			}
		}

		return var;
	}

}
