package com.veltera.debugger;

import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The debugger's view of a running program: finds its data items by name.
 */
public class Debugger {
	/**
	 * Stands for the value of an item that has none.
	 */
	public static final Object NULL_OBJECT = new Object() {
		@Override
		public String toString() {
			return DebuggerConstants.NULL_VALUE;
		}
	};

	/**
	 * A data item found in the program, with the subscripts it was found with.
	 */
	public static class VelteraField {
		private Object var;
		private final VarName vn;
		private final int[] idxs;

		VelteraField(Object var, VarName vn, int[] idxs) {
			this.var = var;
			this.vn = vn;
			this.idxs = idxs;
		}

		/**
		 * The item: a data item, a Level88 or another field of the program.
		 */
		public Object getVar() {
			return var;
		}

		public Class getType() {
			return var != null ? var.getClass() : null;
		}

		/**
		 * The subscripts as text; null when there are none.
		 */
		public String indexesToString() {
			if (idxs == null)
				return null;
			StringBuilder sb = new StringBuilder("(");
			for (int i = 0; i < idxs.length; i++)
				sb.append(i > 0 ? "," : "").append(idxs[i]);
			return sb.append(')').toString();
		}

		/**
		 * Looks the item up again, since its subscripts may have changed, and returns it; null
		 * when it cannot be found any more.
		 */
		public Object refresh(Debugger dbg) {
			try {
				var = dbg.findObjectVar(vn).var;
			} catch (DebuggerException e) {
				var = null;
			}
			return var;
		}

		@Override
		public String toString() {
			return (var != null ? var : NULL_OBJECT).toString();
		}
	}

	/**
	 * The program instance being debugged.
	 */
	private final Object program;

	public Debugger(Object program) {
		this.program = program;
	}

	/**
	 * The data item the reference names in the current program: a field holding a data item or a
	 * Level88, matched by COBOL name and qualifiers, then subscripted and reference-modified.
	 */
	public VelteraField findObjectVar(VarName vn) throws DebuggerException {
		ArrayList<Object> found = new ArrayList<Object>();
		for (Class c = program.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				if (!ICobolVar.class.isAssignableFrom(f.getType()) && f.getType() != Level88.class)
					continue;
				Object v;
				try {
					f.setAccessible(true);
					v = f.get(program);
				} catch (Exception e) {
					continue;
				}
				if (v != null && matches(v, vn) && !containsSame(found, v))
					found.add(v);
			}
		if (found.isEmpty())
			throw new DebuggerException(DebuggerConstants.UNKNOWN_VARIABLE, vn.toString());
		if (found.size() > 1)
			throw new DebuggerException(DebuggerConstants.AMBIGUOUS_IDENTIFIER, vn.toString());
		Object var = found.get(0);
		int[] dims = var instanceof Level88 ? ((Level88) var).getParent().getDimensions()
				: ((ICobolVar) var).getDimensions();
		int[] idxs = null;
		if (vn.hasSubscript()) {
			if (dims == null || dims.length != vn.getNSubscripts())
				throw new DebuggerException(DebuggerConstants.INDEX_OUT_OF_BOUNDS, vn.toString());
			idxs = new int[dims.length];
			for (int i = 0; i < idxs.length; i++) {
				idxs[i] = intValue(vn.getSubscript(i));
				if (idxs[i] < 1 || idxs[i] > dims[i])
					throw new DebuggerException(DebuggerConstants.INDEX_OUT_OF_BOUNDS, vn.toString());
			}
			var = var instanceof Level88 ? ((Level88) var).intAt(idxs) : ((ICobolVar) var).intIAt(idxs);
		} else if (dims != null && dims.length > 0)
			throw new DebuggerException(DebuggerConstants.SUBSCRIPT_EXPECTED, vn.toString());
		if (vn.hasSubvalue()) {
			if (!(var instanceof ICobolVar))
				throw new DebuggerException(DebuggerConstants.NOT_COBOL_VAR, vn.toString());
			ICobolVar cv = (ICobolVar) var;
			int start = intValue(vn.getLeftPos());
			int len = vn.getSubLen() != null ? intValue(vn.getSubLen()) : cv.length() - start + 1;
			if (start < 1 || len < 1 || start + len - 1 > cv.length())
				throw new DebuggerException(DebuggerConstants.INDEX_OUT_OF_BOUNDS, vn.toString());
			var = cv.intISub(start, len);
		}
		return new VelteraField(var, vn, idxs);
	}

	/**
	 * True when the item has the reference's name and each qualifier names an enclosing item, in
	 * order from the inside out, or the program.
	 */
	private boolean matches(Object v, VarName vn) {
		ICobolVar p;
		if (v instanceof Level88) {
			if (!((Level88) v).getName().equalsIgnoreCase(vn.getName()))
				return false;
			p = ((Level88) v).getParent();
		} else {
			if (!vn.getName().equalsIgnoreCase(((ICobolVar) v).getName()))
				return false;
			p = ((ICobolVar) v).getIParent();
		}
		for (int i = 0; i < vn.getNAncestors(); i++) {
			String q = vn.getAncestor(i);
			while (p != null && !q.equalsIgnoreCase(p.getName()))
				p = p.getIParent();
			if (p != null)
				p = p.getIParent();
			else if (!q.equalsIgnoreCase(program.getClass().getSimpleName()))
				return false;
		}
		return true;
	}

	private static boolean containsSame(ArrayList<Object> list, Object v) {
		for (Object o : list)
			if (o == v)
				return true;
		return false;
	}

	private int intValue(Expression e) throws DebuggerException {
		return ((BigDecimal) e.evaluate(this, true, false)).intValue();
	}

	/**
	 * Gives literals (getStrLiteral) and environment values (acceptFromEnv).
	 */
	public Factory getHelper() {
		return Factory.get();
	}

	/**
	 * The program being debugged.
	 */
	public Object getCurrClass() {
		return program;
	}
}
