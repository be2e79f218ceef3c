package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One host variable of an embedded SQL statement: the data item, its SQL type, its position,
 * indicator, length and parameter mode. It binds the item to a {@code ?} parameter and reads a
 * column or an OUT parameter back into it.
 */
public class EsqlHostVar
{
	public EsqlHostVar(CobolVar var, int type, int col, NumericVar ind, NumericVar len) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** mode is "IN", "OUT", "INOUT" or their first letter; null takes .esql.default_param_type. */
	public EsqlHostVar(CobolVar var, int type, int col, NumericVar ind, NumericVar len, String mode) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Makes this instance describe another host variable. */
	public void setHostVar(CobolVar var, int type, int col, NumericVar ind, NumericVar len, String mode) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Binds the item to parameter col of ps, trimming text as trimType says. */
	public void fromVar(int col, PreparedStatement ps, int trimType) throws SQLException {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Reads column col of rs into the item; true when the value was truncated. */
	public boolean toVar(int col, ResultSet rs) throws SQLException {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Reads OUT parameter col of cs into the item; true when the value was truncated.
	 * typeIndTrunk chooses the indicator on truncation (EsqlRuntime OPENSQL_TRUNC / PROCOBOL_TRUNC).
	 */
	public boolean toVar(int col, CallableStatement cs, int typeIndTrunk) throws SQLException {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Registers parameter col of cs as an output parameter unless its mode is IN. */
	public void regOutVar(int col, CallableStatement cs) throws SQLException {
		throw new UnsupportedOperationException("not written yet");
	}

	/** True when the last value read was NULL and there is no indicator. */
	public boolean isResultNull() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getCol() {
		throw new UnsupportedOperationException("not written yet");
	}

	public CobolVar getVar() {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Sets the SQL type name (of an ARRAY parameter). */
	public void setName(String name) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Sets the database's own type code (of an ARRAY parameter). */
	public void setSpecType(int specType) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** The java.sql.Types code the item is bound with. */
	public int getFSqlType() {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * The text of v without trailing characters at or below space, keeping at least charToLeave
	 * characters; TRIM_ALL2 also strips NULs.
	 */
	public static String rtrim(CobolVar v, int charToLeave, int trimType) {
		throw new UnsupportedOperationException("not written yet");
	}
}
