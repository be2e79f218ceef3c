/*
 * Binds an OCCURS table as a single ARRAY parameter of a procedure call. fromVar turns occurrences
 * 1 to the last dimension into BigDecimal or trimmed text and passes them to createArray.
 * regOutVar and toVar register the OUT array and copy it back into the occurrences. The type name
 * from setName is read when binding, so it must be set before fromVar or regOutVar.
 */
package com.veltera.rts;

import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A host variable bound as an ARRAY parameter of a procedure: an OCCURS table passed as a
 * java.sql.Array of the type CREATETYPE named.
 */
public class EsqlOraHostVar extends EsqlHostVar
{
	public EsqlOraHostVar(CobolVar var, int type, int col, NumericVar ind, NumericVar len, String mode) {
		super(var, type, col, ind, len, mode);
	}

	private CobolVar elem(int i) {
		return var.intAt(new int[] { i });
	}

	@Override
	public void fromVar(int col, PreparedStatement ps, int trimType) throws SQLException {
		// Unlike the base class, OUT mode skips binding on any statement, not only a
		// CallableStatement.
		if (mode == OUT)
			return;
		if (ind != null && ind.toint() < 0) {
			ps.setNull(col, Types.ARRAY, name);
			return;
		}
		// Every occurrence is sent: OCCURS 5 always gives a five-element array, whatever the
		// elements hold.
		int n = var.getLastDimension();
		Object[] vals = new Object[n];
		for (int i = 0; i < n; i++) {
			CobolVar e = elem(i + 1);
			vals[i] = e instanceof NumericVar ? ((NumericVar) e).num().bigDecimalValue()
					: trimType == EsqlCursor.TRIM_NONE ? e.toString() : rtrim(e, trimType == EsqlCursor.TRIM_LEAVE1 ? 1 : 0, trimType);
		}
		ps.setArray(col, createArray(ps.getConnection(), vals));
	}

	/** The *_ORA driver takes a named collection type; others an array of a base type. */
	private Array createArray(Connection con, Object[] vals) throws SQLException {
		try {
			// Without this driver class, forName throws and the generic createArrayOf below is
			// used.
			Class ora = Class.forName("oracle.jdbc.OracleConnection");
			if (name != null && con.isWrapperFor(ora)) {
				Object oc = con.unwrap(ora);
				return (Array) ora.getMethod("createOracleArray", String.class, Object.class).invoke(oc, name, vals);
			}
		} catch (ClassNotFoundException ex) {
		} catch (ReflectiveOperationException ex) {
			throw new SQLException(ex.getCause() != null ? ex.getCause() : ex);
		}
		// The base type follows the first value: a BigDecimal gives NUMERIC, and text or an empty
		// array gives VARCHAR.
		String base = name != null ? name : vals.length > 0 && vals[0] instanceof BigDecimal ? "NUMERIC" : "VARCHAR";
		return con.createArrayOf(base, vals);
	}

	@Override
	public void regOutVar(int col, CallableStatement cs) throws SQLException {
		if (mode == IN)
			return;
		if (name != null)
			cs.registerOutParameter(col, Types.ARRAY, name);
		else
			cs.registerOutParameter(col, Types.ARRAY);
	}

	@Override
	public boolean toVar(int col, CallableStatement cs, int typeIndTrunk) throws SQLException {
		if (mode == IN)
			return false;
		Array a = cs.getArray(col);
		if (a == null)
			return store(null, typeIndTrunk);
		Object[] vals = (Object[]) a.getArray();
		// Extra database elements are dropped and reported: 7 values into OCCURS 5 copies 5 and
		// returns true.
		int n = Math.min(vals.length, var.getLastDimension());
		boolean trunc = vals.length > n;
		for (int i = 0; i < n; i++) {
			CobolVar e = elem(i + 1);
			// A NULL element leaves that occurrence unchanged.
			if (vals[i] == null)
				continue;
			if (e instanceof NumericVar)
				trunc |= ((NumericVar) e).set(CobolNum.noo(new BigDecimal(vals[i].toString())), false, false);
			else {
				trunc |= vals[i].toString().length() > e.length();
				e.set(vals[i].toString());
			}
		}
		a.free();
		// The indicator is 0 even after a truncation, unlike store, which puts the full length
		// there.
		if (ind != null)
			ind.set(0);
		return trunc;
	}
}
