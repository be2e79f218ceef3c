package com.veltera.rts;

import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicNativeDouble;
import com.veltera.types.PicNativeFloat;
import com.veltera.types.PicX;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One host variable of an embedded SQL statement: the data item, its SQL type, its position,
 * indicator, length and parameter mode. It binds the item to a {@code ?} parameter and reads a
 * column or an OUT parameter back into it.
 */
public class EsqlHostVar
{
	/**
	 * Parameter modes: only IN and INOUT are bound on input, and only OUT and INOUT are read back.
	 */
	static final int IN = 1;
	static final int OUT = 2;
	static final int INOUT = 3;

	CobolVar var;
	int type;
	int col;
	NumericVar ind;
	NumericVar len;
	int mode;
	String name;
	int specType;
	/**
	 * Set by store when NULL arrives without an indicator. Cleared by every store and setHostVar.
	 */
	private boolean resultNull;

	public EsqlHostVar(CobolVar var, int type, int col, NumericVar ind, NumericVar len) {
		this(var, type, col, ind, len, null);
	}

	/** mode is "IN", "OUT", "INOUT" or their first letter; null takes .esql.default_param_type. */
	public EsqlHostVar(CobolVar var, int type, int col, NumericVar ind, NumericVar len, String mode) {
		setHostVar(var, type, col, ind, len, mode);
	}

	/** Makes this instance describe another host variable. */
	public void setHostVar(CobolVar var, int type, int col, NumericVar ind, NumericVar len, String mode) {
		this.var = var;
		this.type = type;
		this.col = col;
		this.ind = ind;
		this.len = len;
		this.mode = parseMode(mode);
		// Cleared so a reused instance does not report a NULL read for the item it described
		// before.
		resultNull = false;
	}

	private static int parseMode(String m) {
		// Empty text or "D" take the configured default. Any other unknown text, the default's
		// included, becomes INOUT.
		if (m == null || (m = m.trim().toUpperCase()).length() == 0 || m.equals("D"))
			m = Config.getProperty(".esql.default_param_type", "INOUT").trim().toUpperCase();
		if (m.equals("I") || m.equals("IN"))
			return IN;
		if (m.equals("O") || m.equals("OUT"))
			return OUT;
		return INOUT;
	}

	/** The cursor variable this item refers to, if any. */
	EsqlCursorHndl cursorHndl() {
		if (var instanceof ObjectVar) {
			Object o = ((ObjectVar) var).getId();
			if (o instanceof EsqlCursorHndl)
				return (EsqlCursorHndl) o;
		}
		return null;
	}

	/** Binds the item to parameter col of ps, trimming text as trimType says. */
	public void fromVar(int col, PreparedStatement ps, int trimType) throws SQLException {
		// a pure OUT parameter of a call has no input value
		if (mode == OUT && ps instanceof CallableStatement)
			return;
		// A negative indicator binds NULL whatever the item holds.
		if (ind != null && ind.toint() < 0) {
			ps.setNull(col, getFSqlType());
			return;
		}
		if (var instanceof ObjectVar) {
			Object obj = ((ObjectVar) var).getId();
			// A cursor variable has no input value; regOutVar registers it instead.
			if (obj instanceof EsqlCursorHndl)
				return;
			if (obj instanceof byte[])
				ps.setBytes(col, (byte[]) obj);
			else if (obj != null)
				ps.setObject(col, obj);
			else
				ps.setNull(col, getFSqlType());
		} else if (var instanceof PicNativeFloat)
			ps.setFloat(col, var.tofloat());
		else if (var instanceof PicNativeDouble)
			ps.setDouble(col, var.todouble());
		else if (var instanceof NumericVar && type != 0)
			// bound with the JDBC type it is declared with (INTEGER, SMALLINT, DECIMAL...)
			ps.setObject(col, ((NumericVar) var).num().bigDecimalValue(), type);
		else if (var instanceof NumericVar)
			ps.setBigDecimal(col, ((NumericVar) var).num().bigDecimalValue());
		else if (var instanceof PicX && var.isSqlBinary())
			ps.setBinaryStream(col, new ByteArrayInputStream(var.getMemory(), var.getOffset(), var.length()), var.length());
		else {
			// Text is trimmed first and then cut to the length item. With TRIM_LEAVE1, "AB   "
			// gives "AB" and an all-blank item keeps one space.
			String s = trimType == EsqlCursor.TRIM_NONE ? var.toString()
					: rtrim(var, trimType == EsqlCursor.TRIM_LEAVE1 ? 1 : 0, trimType);
			// len only shortens the text; a len larger than the text leaves it as is.
			if (len != null && len.toint() < s.length())
				s = s.substring(0, len.toint());
			String fmt = dateFormat(type);
			if (fmt == null)
				ps.setString(col, s);
			else {
				long t;
				try {
					// Parsed with the .jdbc format in the default time zone, leniently as
					// SimpleDateFormat does by default. Unparsable text fails with SQLSTATE 22007.
					t = new SimpleDateFormat(fmt).parse(s.trim()).getTime();
				} catch (ParseException ex) {
					throw new SQLException("Invalid date/time value " + s + " for format " + fmt, "22007");
				}
				if (type == Types.DATE)
					ps.setDate(col, new java.sql.Date(t));
				else if (type == Types.TIME)
					ps.setTime(col, new java.sql.Time(t));
				else
					ps.setTimestamp(col, new java.sql.Timestamp(t));
			}
		}
	}

	/** The .jdbc.*format for a date/time SQL type, null if not such a type or none is set. */
	private static String dateFormat(int sqlType) {
		String f;
		switch (sqlType) {
		case Types.DATE:
			f = Config.getProperty(".jdbc.dateformat", "");
			break;
		case Types.TIME:
			f = Config.getProperty(".jdbc.timeformat", "");
			break;
		case Types.TIMESTAMP:
			f = Config.getProperty(".jdbc.timestampformat", "");
			break;
		default:
			f = "";
		}
		// A blank property means no format, and the value is bound or read as a plain string.
		return f.trim().length() == 0 ? null : f;
	}

	/** Reads column col of rs into the item; true when the value was truncated. */
	public boolean toVar(int col, ResultSet rs) throws SQLException {
		Object v;
		if (var instanceof ObjectVar)
			v = rs.getObject(col);
		else if (var instanceof PicNativeFloat)
			v = rs.getFloat(col);
		else if (var instanceof PicNativeDouble)
			v = rs.getDouble(col);
		else if (var instanceof NumericVar)
			v = rs.getBigDecimal(col);
		else if (var instanceof PicX && var.isSqlBinary())
			v = rs.getBytes(col);
		else {
			// The format follows the column's type from the result metadata, not the item's TYPE.
			// Every date/time type is read as a timestamp and formatted to text.
			String fmt = dateFormat(rs.getMetaData().getColumnType(col));
			java.util.Date d;
			if (fmt != null)
				v = (d = rs.getTimestamp(col)) == null ? null : new SimpleDateFormat(fmt).format(d);
			else
				v = rs.getString(col);
		}
		// Primitive getters return 0 for NULL, so wasNull, asked after the get, is what tells NULL
		// apart.
		if (rs.wasNull())
			v = null;
		return store(v, EsqlRuntime.OPENSQL_TRUNC);
	}

	/**
	 * Reads OUT parameter col of cs into the item; true when the value was truncated.
	 * typeIndTrunk chooses the indicator on truncation (EsqlRuntime OPENSQL_TRUNC / PROCOBOL_TRUNC).
	 */
	public boolean toVar(int col, CallableStatement cs, int typeIndTrunk) throws SQLException {
		// IN parameters were never registered as output, so nothing is read back.
		if (mode == IN)
			return false;
		Object v;
		EsqlCursorHndl ch = cursorHndl();
		if (ch != null) {
			// a cursor variable receives the result set of the OUT parameter
			v = cs.getObject(col);
			// A value that is no ResultSet, such as NULL, falls through to store, where the
			// indicator reports it.
			if (v instanceof ResultSet) {
				ch.setResultSet((ResultSet) v);
				return false;
			}
		} else if (var instanceof ObjectVar)
			v = cs.getObject(col);
		else if (var instanceof PicNativeFloat)
			v = cs.getFloat(col);
		else if (var instanceof PicNativeDouble)
			v = cs.getDouble(col);
		else if (var instanceof NumericVar)
			// registered with its declared type, which a driver may read only as that type
			v = type != 0 ? cs.getObject(col) : cs.getBigDecimal(col);
		else if (var instanceof PicX && var.isSqlBinary())
			v = cs.getBytes(col);
		else {
			// Here the item's own type chooses the format, as there is no result metadata.
			String fmt = dateFormat(getFSqlType());
			java.util.Date d;
			if (fmt != null)
				v = (d = cs.getTimestamp(col)) == null ? null : new SimpleDateFormat(fmt).format(d);
			else
				v = cs.getString(col);
		}
		if (cs.wasNull())
			v = null;
		return store(v, typeIndTrunk);
	}

	/** Moves a value read from the database into the item, its indicator and length. */
	boolean store(Object v, int typeIndTrunk) throws SQLException {
		// Cleared first, so a value read after a NULL one reports no NULL.
		resultNull = false;
		if (v == null) {
			// NULL: the item keeps its value; without an indicator the caller reports it
			if (ind != null)
				ind.set(-1);
			else
				resultNull = true;
			return false;
		}
		boolean trunc = false;
		int full = 0;
		if (var instanceof ObjectVar) {
			// LOBs are copied out whole, into a byte array or a string.
			if (v instanceof Blob)
				v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
			else if (v instanceof Clob)
				v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
			((ObjectVar) var).setId(v);
		} else if (var instanceof PicNativeFloat)
			var.set(((Float) v).floatValue());
		else if (var instanceof PicNativeDouble)
			var.set(((Double) v).doubleValue());
		else if (var instanceof NumericVar)
			// too many integer digits: the high digits are lost, reported as a truncation
			trunc = ((NumericVar) var).set(CobolNum.noo(v instanceof BigDecimal ? (BigDecimal) v
					: new BigDecimal(v.toString())), false, false);
		else if (v instanceof byte[]) {
			byte[] b = (byte[]) v;
			full = b.length;
			// Bytes past the item's length are dropped. For example, 10 bytes into an 8-byte item
			// store 8 and set trunc.
			trunc = full > var.length();
			var.set(b, 0, Math.min(full, var.length()), true);
		} else {
			String s = v.toString();
			full = s.length();
			trunc = full > var.length();
			var.set(s);
		}
		// len gets the stored length, not the full one. For object and native float items full
		// stays 0, so len becomes 0.
		if (len != null && !(var instanceof NumericVar))
			len.set(Math.min(full, var.length()));
		// On cut text or bytes the indicator gets the full length, for example 12 for 12 chars
		// into X(10). It is 0 otherwise and always 0 with PROCOBOL_TRUNC. Numeric truncation
		// leaves full at 0, so it also gives 0.
		if (ind != null)
			ind.set(trunc && full > 0 && typeIndTrunk != EsqlRuntime.PROCOBOL_TRUNC ? full : 0);
		return trunc;
	}

	/** Registers parameter col of cs as an output parameter unless its mode is IN. */
	public void regOutVar(int col, CallableStatement cs) throws SQLException {
		if (mode == IN)
			return;
		// With TYPE DECIMAL the item must be numeric, since its scale is registered so the driver
		// returns the fraction digits.
		EsqlCursorHndl ch = cursorHndl();
		if (ch != null)
			cs.registerOutParameter(col, ch.getSqlType());
		else if (getFSqlType() == Types.DECIMAL)
			cs.registerOutParameter(col, Types.DECIMAL, ((NumericVar) var).scale());
		else
			cs.registerOutParameter(col, getFSqlType());
	}

	/** True when the last value read was NULL and there is no indicator. */
	public boolean isResultNull() {
		return resultNull;
	}

	public int getCol() {
		return col;
	}

	public CobolVar getVar() {
		return var;
	}

	/** Sets the SQL type name (of an ARRAY parameter). */
	public void setName(String name) {
		this.name = name;
	}

	/** Sets the database's own type code (of an ARRAY parameter). */
	public void setSpecType(int specType) {
		this.specType = specType;
	}

	/** The java.sql.Types code the item is bound with: TYPE, or 0 for one from the item's class. */
	public int getFSqlType() {
		// An explicit TYPE always wins over the item's class.
		if (type != 0)
			return type;
		if (var instanceof ObjectVar)
			return Types.LONGVARBINARY;
		if (var instanceof PicNativeFloat)
			return Types.REAL;
		if (var instanceof PicNativeDouble)
			return Types.DOUBLE;
		if (var instanceof NumericVar)
			return Types.DECIMAL;
		if (var != null && var.isSqlBinary())
			return Types.VARBINARY;
		return Types.VARCHAR;
	}

	/**
	 * The text of v without trailing characters at or below space, keeping at least charToLeave
	 * characters; TRIM_ALL2 also strips NULs.
	 */
	public static String rtrim(CobolVar v, int charToLeave, int trimType) {
		char[] ca = v.toString().toCharArray();
		int i = ca.length - 1;
		// Never trims below charToLeave characters: with 1, "   " gives " ". Without TRIM_ALL2 a
		// NUL stops the trim.
		for (; i >= charToLeave; i--)
			if (!(trimType == EsqlCursor.TRIM_ALL2 ? ca[i] <= ' ' : ca[i] <= ' ' && ca[i] != 0))
				break;
		return new String(ca, 0, i + 1);
	}
}
