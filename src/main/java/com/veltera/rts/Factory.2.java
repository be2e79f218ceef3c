package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicAlphaEditG;
import com.veltera.types.PicAlphaEditN;
import com.veltera.types.PicDisplay;
import com.veltera.types.PicG;
import com.veltera.types.PicGAnyLength;
import com.veltera.types.PicN;
import com.veltera.types.PicNAnyLength;
import com.veltera.types.PicX;
import com.veltera.types.PicXAnyLength;
import com.veltera.types.PicXF;
import java.io.Serializable;

/**
 * Factory methods that create variables of the various picture types, both ordinary and
 * external.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable {

	/**
	 * static factory method
	 */
	public static PicN getVarAlphaEditN(CobolVar parent, int offs, int len, boolean ext, CobolVar vmem, int dim[],
			int[] nDim, String vname, boolean pComma, String img) {
		// External variables can only be created over a byte buffer. Asking for one under a parent
		// variable fails with runtime error 3, and nothing is built.
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicN Return = new PicAlphaEditN(parent, offs, len, dim, nDim, vname, img, pComma);
		// With a table owner, the new item is placed starting at index zero in every dimension. A
		// null nDim means no dimensions and passes a null index array.
		if (vmem != null)
			vmem.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicN getVarAlphaEditN(byte[] vmem, int offs, int len, boolean ext, CobolVar v, int dim[], int[] nDim,
			String vname, boolean pComma, String img) {
		PicN Return;
		if (ext) {
			// An external is looked up by name, class name and length. If it already exists, that
			// registered instance is returned as is. Every caller then shares one object, and the
			// buffer, offset and table owner passed here are ignored.
			if ((Return = getExtPicN(vname, PicAlphaEditN.class.getName(), len)) == null) {
				// The new instance is registered before it is placed in the table. Only this first
				// creator adds it to v's table; later callers with another v do not.
				setExt(vname, Return = new PicAlphaEditN(vmem, offs, len, dim, nDim, vname, img, pComma));
				if (v != null)
					v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
			}
		} else {
			Return = new PicAlphaEditN(vmem, offs, len, dim, nDim, vname, img, pComma);
			if (v != null)
				v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarAlphaEditG(CobolVar vparent, int offs, int len, boolean ext, CobolVar vmem, int dim[],
			int nDim[], String vname, boolean pComma, String img) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicG Return = new PicAlphaEditG(vparent, offs, len, dim, nDim, vname, img, pComma);
		if (vmem != null)
			vmem.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarAlphaEditG(byte[] vmem, int offs, int len, boolean ext, CobolVar v, int dim[], int nDim[],
			String vname, boolean pComma, String img) {
		PicG Return;
		if (ext) {
			if ((Return = getExtPicG(vname, PicAlphaEditG.class.getName(), len)) == null) {
				setExt(vname, Return = new PicAlphaEditG(vmem, offs, len, dim, nDim, vname, img, pComma));
				if (v != null)
					v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
			}
		} else {
			Return = new PicAlphaEditG(vmem, offs, len, dim, nDim, vname, img, pComma);
			if (v != null)
				v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method (Creates X ANY LENGTH)
	 */
	public static PicXAnyLength getVarXAnyLength(byte[] vmem, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		PicXAnyLength Return;
		if (ext) {
			// Same reuse rule as the national factory: an existing external is returned without
			// touching v's table.
			if ((Return = getExtPicXAnyLength(vname, PicXAnyLength.class.getName(), len)) == null) {
				setExt(vname, Return = new PicXAnyLength(vmem, offs, len, dim, nDim, vname, pComma, isJust));
				if (v != null)
					v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicXAnyLength(vmem, offs, len, dim, nDim, vname, pComma, isJust);
			if (v != null)
				v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method (Creates X ANY LENGTH)
	 */
	public static PicXAnyLength getVarXAnyLength(CobolVar vparent, int offs, int len, boolean ext, CobolVar vmem,
			int[] dim, int[] nDim, String vname, boolean pComma, boolean isJust) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicXAnyLength Return = new PicXAnyLength(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (vmem != null)
			vmem.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method (Creates G ANY LENGTH)
	 */
	public static PicGAnyLength getVarGAnyLength(byte[] vmem, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		PicGAnyLength Return;
		if (ext) {
			if ((Return = getExtPicGAnyLength(vname, PicXAnyLength.class.getName(), len)) == null) {
				setExt(vname, Return = new PicGAnyLength(vmem, offs, len, dim, nDim, vname, pComma, isJust));
				if (v != null)
					v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicGAnyLength(vmem, offs, len, dim, nDim, vname, pComma, isJust);
			if (v != null)
				v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method (Creates G ANY LENGTH)
	 */
	public static PicGAnyLength getVarGAnyLength(CobolVar vparent, int offs, int len, boolean ext, CobolVar vmem,
			int[] dim, int[] nDim, String vname, boolean pComma, boolean isJust) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicGAnyLength Return = new PicGAnyLength(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (vmem != null)
			vmem.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method Creates alpha private var
	 */
	public static PicX getVarAlphanumPrv(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		PicX Return = getVarAlphanum(mem, offs, len, ext, v, dim, nDim, vname, pComma, isJust);
		// setPrivateMem runs after the external handling, so it also applies when the memory came
		// from an already registered external.
		Return.setPrivateMem();
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicX getVarAlphanum(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// Unlike the national and ANY LENGTH factories, a fresh object is always built here. When
		// the external already exists, that fresh object is kept but switched onto the registered
		// one's memory, so each caller owns its own object over shared storage.
		PicX Return = new PicX(mem, offs, len, dim, nDim, vname, pComma, isJust);
		if (ext) {
			CobolVar o;
			// Only when the name is not yet registered does this object become the external and
			// get placed in v's table. A reused external skips the table step.
			if ((o = getExtPicX(vname, PicX.class.getName(), len)) == null) {
				setExt(vname, Return);
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			} else
				Return.useMemoryOf(o);
		} else if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicX getVarAlphanum(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicX Return = new PicX(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarGAlphanumPrv(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		// The private flag is set after getVarGAlphanum finishes, so it also covers the
		// memory-sharing case.
		PicG Return = getVarGAlphanum(mem, offs, len, ext, v, dim, nDim, vname, pComma, isJust);
		Return.setPrivateMem();
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarGAlphanum(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		PicG Return = new PicG(mem, offs, len, dim, nDim, vname, pComma, isJust);
		if (ext) {
			CobolVar o;
			// The lookup goes through getExtPicX, keyed with the PicG class name.
			if ((o = getExtPicX(vname, PicG.class.getName(), len)) == null) {
				setExt(vname, Return);
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			} else
				Return.useMemoryOf(o);
		} else if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicG getVarGAlphanum(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicG Return = new PicG(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicXF getVarAlphaFast(byte[] mem, int offs, int len, boolean ext, CobolVar vmem, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		PicXF Return = new PicXF(mem, offs, len, dim, nDim, vname, pComma, isJust);
		if (ext) {
			CobolVar o;
			// Same pattern as getVarAlphanum: always a new PicXF, sharing memory when the external
			// already exists.
			if ((o = getExtPicX(vname, PicXF.class.getName(), len)) == null) {
				setExt(vname, Return);
				if (vmem != null)
					vmem.moveToTable(Return, ((nDim != null) ? new int[nDim.length] : null), nDim, 0);
			} else
				Return.useMemoryOf(o);
		} else if (vmem != null)
			vmem.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicXF getVarAlphaFast(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicXF Return = new PicXF(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicNAnyLength getVarNAnyLength(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		PicNAnyLength Return;
		if (ext) {
			if ((Return = getExtPicNAnyLength(vname, PicNAnyLength.class.getName(), len)) == null) {
				// Created and registered only on the first request for this name; the new instance
				// goes into v's table just then.
				setExt(vname, Return = new PicNAnyLength(mem, offs, len, dim, nDim, vname, pComma, isJust));
				if (v != null)
					v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNAnyLength(mem, offs, len, dim, nDim, vname, pComma, isJust);
			if (v != null)
				v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicNAnyLength getVarNAnyLength(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, boolean isJust) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicNAnyLength Return = new PicNAnyLength(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable((IPicAnyLength) Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicN getVarNationalPrv(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		// For an existing external, getVarNational returns the registered instance itself, so
		// setPrivateMem acts on the shared object.
		PicN Return = getVarNational(mem, offs, len, ext, v, dim, nDim, vname, pComma, isJust);
		Return.setPrivateMem();
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicN getVarNational(byte[] mem, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		PicN Return;
		if (ext) {
			if ((Return = getExtPicN(vname, PicN.class.getName(), len)) == null) {
				// Same first-creator rule: the table placement happens once, when the external is
				// registered.
				setExt(vname, Return = new PicN(mem, offs, len, dim, nDim, vname, pComma, isJust));
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicN(mem, offs, len, dim, nDim, vname, pComma, isJust);
			if (v != null)
				v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static PicN getVarNational(CobolVar vparent, int offs, int len, boolean ext, CobolVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, boolean isJust) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		PicN Return = new PicN(vparent, offs, len, dim, nDim, vname, pComma, isJust);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method Creates display numeric var
	 */
	public static NumericVar getVarDisplayAcu(byte[] mem, int offs, int len, boolean ext, NumericVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, int intDigits, int decDigits, boolean isSigned, boolean isSepared,
			boolean isLead) {
		NumericVar Return;
		if (ext) {
			// Here len serves only in the external lookup key. The layout comes from the digit
			// counts.
			if ((Return = getExtNumVar(vname, PicDisplay.class.getName(), len)) == null) {
				// The first digit argument is intDigits minus decDigits. For example, intDigits 7
				// and decDigits 2 pass 5 and 2.
				setExt(vname, Return = new PicDisplay(mem, offs, intDigits - decDigits, decDigits, isSigned, dim, nDim,
						vname, 0, isSepared, isLead, pComma));
				if (v != null)
					v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
			}
		} else {
			Return = new PicDisplay(mem, offs, intDigits - decDigits, decDigits, isSigned, dim, nDim, vname, 0, isSepared,
					isLead, pComma);
			if (v != null)
				v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplayAcu(CobolVar vparent, int offs, int len, boolean ext, NumericVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps,
			boolean isLead) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		// Parent-based form: same digit split and flag as the buffer form, but never external.
		NumericVar Return = new PicDisplay(vparent, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 0, seps,
				isLead, pComma);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplay1(byte[] vmem, int offs, int len, boolean ext, NumericVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps, boolean isLead) {
		NumericVar Return;
		if (ext) {
			if ((Return = getExtNumVar(vname, PicDisplay.class.getName(), len)) == null) {
				// The three display factories differ only in the value passed after vname: 0 here
				// in getVarDisplayAcu, 1 here, 2 in getVarDisplayMF. The buffer and parent forms
				// of each agree on it.
				setExt(vname, Return = new PicDisplay(vmem, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 1, seps,
						isLead, pComma));
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicDisplay(vmem, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 1, seps, isLead, pComma);
			if (v != null)
				v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplay1(CobolVar vparent, int offs, int len, boolean ext, NumericVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps,
			boolean islead) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		NumericVar Return = new PicDisplay(vparent, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 1, seps,
				islead, pComma);
		if (v != null)
			v.moveToTable(Return, (nDim != null ? new int[nDim.length] : null), nDim, 0);
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplayMF(byte[] mem, int offs, int len, boolean ext, NumericVar v, int[] dim, int[] nDim,
			String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps, boolean isLead) {
		NumericVar Return;
		if (ext) {
			if ((Return = getExtNumVar(vname, PicDisplay.class.getName(), len)) == null) {
				// Same construction as the other display factories apart from the value 2 after
				// vname.
				setExt(vname, Return = new PicDisplay(mem, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 2, seps,
						isLead, pComma));
				if (v != null)
					v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicDisplay(mem, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 2, seps, isLead, pComma);
			if (v != null)
				v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * static factory method
	 */
	public static NumericVar getVarDisplayMF(CobolVar vparent, int offs, int len, boolean ext, NumericVar v, int[] dim,
			int[] nDim, String vname, boolean pComma, int intDigit, int decDigit, boolean s, boolean seps,
			boolean isLead) {
		if (ext)
			throw new VelteraRuntimeException(3, "Invalid external variable:" + vname);
		NumericVar Return;
		Return = new PicDisplay(vparent, offs, intDigit - decDigit, decDigit, s, dim, nDim, vname, 2, seps, isLead, pComma);
		if (v != null)
			v.moveToTable(Return, nDim != null ? new int[nDim.length] : null, nDim, 0);
		return Return;
	}

}
