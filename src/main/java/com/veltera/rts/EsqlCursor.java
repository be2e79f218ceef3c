/*
 * Runs one embedded-SQL cursor. The query comes either as text or through an EsqlPrepare, with
 * input parameters and output bind columns kept as EsqlHostVar lists indexed by column number.
 * open executes the statement and either keeps the ResultSet or records the update count. fetch
 * then moves through the rows and copies columns into the bound host variables, while updateCol,
 * updateRow and deleteRow change the current row. init releases the previous result set and
 * statement on every open and on close; the cursor registers itself in UserHandles when built and
 * frees that handle on close.
 */
package com.veltera.rts;

import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicNativeDouble;
import com.veltera.types.PicNativeFloat;
import com.veltera.types.PicX;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

public class EsqlCursor
{
	/**
	 * Orientation codes for the fetchType argument of fetch; any value that matches no case,
	 * SQL_FETCH_NEXT included, moves to the next row.
	 */
	public static final int SQL_FETCH_NEXT = 1;
	public static final int SQL_FETCH_FIRST = 2;
	public static final int SQL_FETCH_LAST = 3;
	public static final int SQL_FETCH_PRIOR = 4;
	public static final int SQL_FETCH_ABSOLUTE = 5;
	public static final int SQL_FETCH_RELATIVE = 6;

	/**
	 * Results of fetch: TRUNC means a row was found but at least one EsqlHostVar.toVar call
	 * returned true while copying it.
	 */
	public static final int SQL_FETCH_OK = 0;
	public static final int SQL_FETCH_TRUNC = 1;
	public static final int SQL_FETCH_NOTFOUND = -1; // No data

	/**
	 * Trim modes read from the .jdbc.kept_spaces property, whose default 1 selects TRIM_LEAVE1;
	 * used by updateCol and getQueryLog.
	 */
	public static final int TRIM_NONE = -1;
	public static final int TRIM_ALL = 0;
	public static final int TRIM_LEAVE1 = 1;
	public static final int TRIM_ALL2 = 2;

	String name;
	Object owner;
	private String query;
	private EsqlPrepare prep;
	/**
	 * Holds the open result set despite its name; null before open and after an execution that
	 * gave an update count instead of rows.
	 */
	protected ResultSet hstmt;
	/**
	 * Both lists are indexed by 1-based column number, so slot 0 and any column never set hold
	 * null.
	 */
	private Vector params = new Vector();
	private Vector bindCols = new Vector();
	private boolean deleteUpdate;
	private boolean call = false;
	/**
	 * Set once a fetch finds no row; cleared again by init and setPrepare.
	 */
	private boolean cursorOutEnd;
	private int rowCount;
	private int type;
	private int holdability;
	private boolean updt;
	/**
	 * Set from EsqlRuntime.searchNullWithoutInd after opening a callable statement and after every
	 * fetch.
	 */
	private boolean nullResult = false;

	/**
	 * Statement made by open for a text query; it stays open only while hstmt is in use, since
	 * closing a JDBC statement also closes its result set.
	 */
	private PreparedStatement tmpStmt; // for warnings
	private SQLWarning warnings;

	int handle;

	// Logger
	private final Logger log = LoggerFactory.get(2048);

	public EsqlCursor(String name, int type, Object owner) {
		this.name = name;
		this.type = type;
		this.owner = owner;
		// The id is kept so that close can free the same entry.
		handle = UserHandles.ssetId(this);
		cursorOutEnd = false;
	}

	public int getHoldability() {
		return holdability;
	}

	public int getType() {
		return type;
	}

	public String getQuery() {
		if (prep != null)
			return prep.getQuery();
		return query;
	}

	/**
	 * Owner is compared by identity, the name by value.
	 */
	public boolean is(String n, Object own) {
		return own == owner && name.equals(n);
	}

	/**
	 * Clears per-execution state and closes the result set before its statement; both references
	 * are nulled, so a second call closes nothing.
	 */
	private void init() throws SQLException {
		nullResult = false;
		cursorOutEnd = false;
		warnings = null;
		if (hstmt != null) {
			if (log != null)
				log.info("Developers log: EsqlCursor: before close RS " + hstmt);
			hstmt.close();
			hstmt=null;
		}
		if (tmpStmt != null) {
			if (log != null)
				log.info("Developers log: EsqlCursor: before close PS "
						+ tmpStmt);
			tmpStmt.close();
			tmpStmt=null;
		}
	}

	/**
	 * The text query is cleared but prep is kept; afterwards the handle reads 0.
	 */
	public void close() throws SQLException {
		if (log != null)
			log.info("Developers log: EsqlCursor: in close RS " + hstmt);
		init();
		query = null;
		UserHandles.free(handle);
		handle = 0;
	}

	public boolean isCursorOutEnd() {
		return cursorOutEnd;
	}

	public boolean isDeleteUpdate() {
		return deleteUpdate;
	}

	public boolean isCall() {
		return call;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Passing null closes the current result set; a non-null prep clears the text query, so the
	 * next open takes the prepared branch.
	 */
	public void setPrepare(EsqlPrepare prep) {
		if (prep == null && hstmt != null)
			try {
				if (log != null)
					log.info("Developers log: EsqlCursor: before close RS "
							+ hstmt);
				hstmt.close();
			} catch (SQLException esql) {
			}
		this.prep = prep;
		query = null;
		cursorOutEnd = false;
		deleteUpdate = prep != null && prep.isDeleteUpdate();
	}

	/**
	 * Clearing prep makes the next open take the text branch; deleteUpdate and call are derived
	 * from the text here.
	 */
	public void setQuery(String query) {
		prep = null;
		deleteUpdate = EsqlRuntime.isDeleteUpdate(query);
		this.query = query;
		call = EsqlRuntime.isCall(query);
	}

	void setType(int t) {
		type = t;
	}

	void setHoldability(int h) {
		holdability = h;
	}
	
	void setUpdatable()
	{
		updt = true;
	}

	/**
	 * Returns true when the execution produced a result set; errors from closing the previous one
	 * are ignored so the cursor can still be reopened.
	 */
	public boolean open(Connection con) throws SQLException {
		boolean Return = false;
		try {
			init();
		} catch (SQLException e) {
		}
		if (prep == null && query != null) {
			tmpStmt = EsqlRuntime.getStatement(con, query, type, holdability,updt);
			if (log != null)
				log.info("Developers log: EsqlCursor: after open PS "
						+ tmpStmt);
			// A property value of 0 leaves the driver's fetch size untouched.
			if (com.veltera.rts.Config.getProperty(".jdbc.fetch_size", 0) != 0) {
				tmpStmt.setFetchSize(com.veltera.rts.Config.getProperty(
						".jdbc.fetch_size", 0));
			}
			// Parameters are bound before the execute hook so the hook sees the statement as it
			// will run.
			setParams(tmpStmt);
			callExecuteHook(query,tmpStmt);
			rowCount = 0;
			hstmt = null;
			try {
				// The assignment inside the condition stores execute's result as the return value.
				if (Return = tmpStmt.execute()) {
					hstmt = tmpStmt.getResultSet();
				if (log != null)
					log.info("Developers log: EsqlCursor: after open RS "
							+ hstmt);
				} else
					rowCount = tmpStmt.getUpdateCount();
				warnings = tmpStmt.getWarnings();
				// For a callable statement the output parameters are copied back into the host
				// variables after execution.
				if (tmpStmt instanceof CallableStatement) {
					EsqlRuntime.fillHostVars((CallableStatement) tmpStmt, params);
					nullResult = EsqlRuntime.searchNullWithoutInd(params);
				}
			} finally {
				try {
					// Runs even when execute throws; the statement is closed only when no result
					// set is being kept.
					if (hstmt == null) {
				if (log != null)
					log.info("Developers log: EsqlCursor: before close PS "
							+ tmpStmt);
						tmpStmt.close();
						tmpStmt = null;
					}
				} catch (SQLException e) {
				}
			}
		} else if (prep != null && query == null) {
			prep.setParams(this);
			hstmt = prep.exec(type, holdability, this);
				if (log != null)
					log.info("Developers log: EsqlCursor: after open RS "
							+ hstmt);
			rowCount = prep.getRowCount();
			Return = hstmt != null;
		} else
			EsqlRuntime.esqlError(EsqlRuntime.ESQL_INVALID_SEQUENCE, ": Cursor open");
		return Return;
	}

	/**
	 * The list is padded with nulls up to col; for example, an empty list and col 3 give four
	 * slots with the variable in slot 3. Binding the same column again replaces the entry.
	 */
	public void bindCol(CobolVar hostVar, int type, int col, NumericVar ind, NumericVar len) throws SQLException {
		for (int bcSize = bindCols.size(); bcSize <= col; bcSize++)
			bindCols.add(null);
		bindCols.set(col, new EsqlHostVar(hostVar, type, col, ind, len));
	}

	public void setParam(CobolVar hostVar, int type, int col, NumericVar ind, NumericVar len, String mode)
			throws SQLException {
		for (int bcSize = params.size(); bcSize <= col; bcSize++)
			params.add(null);
		params.set(col, new EsqlHostVar(hostVar, type, col, ind, len, mode));
	}

	/**
	 * Walks from column 1 and stops at the first unbound slot, so with columns 1, 2 and 4 bound
	 * only 1 and 2 are filled. Returns true if any toVar call returned true.
	 */
	private boolean fillHostVars() throws SQLException {
		boolean Return = false;
		EsqlHostVar hv;
		int end = bindCols.size();
		for (int i = 1; i < end; i++) {
			if ((hv = (EsqlHostVar) bindCols.get(i)) == null)
				break;
			Return |= hv.toVar(i, hstmt);
		}
		return Return;
	}
	
	void callExecuteHook(String query, Statement stmt)
	{
		EsqlRuntime eRnt = EsqlRuntime.get();
		if(eRnt.hasExecuteHook())
			eRnt.callExecuteHook(query, stmt, params);
	}

	public void setParams(PreparedStatement st) throws SQLException {
		EsqlRuntime.setParams(st, params);
	}

	/**
	 * row is read only for ABSOLUTE and RELATIVE moves; warnings are cleared first so they
	 * describe this fetch alone.
	 */
	public int fetch(int fetchType, boolean into, int row) throws SQLException {
		int Return;
		if (hstmt == null)
			EsqlRuntime.esqlError(EsqlRuntime.ESQL_INVALID_SEQUENCE, ": Fetch");
		warnings = null;
		switch (fetchType) {
		case SQL_FETCH_FIRST:
			Return = hstmt.first() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_LAST:
			Return = hstmt.last() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_PRIOR:
			Return = hstmt.previous() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_ABSOLUTE:
			Return = hstmt.absolute(row) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_RELATIVE:
			Return = hstmt.relative(row) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		default:
			Return = hstmt.next() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		}
		warnings = hstmt.getWarnings();
		// Host variables are filled only on a successful fetch with INTO. A truncated row is
		// counted in rowCount as well.
		if (Return == SQL_FETCH_OK && into)
			Return = fillHostVars() ? EsqlCursor.SQL_FETCH_TRUNC : EsqlCursor.SQL_FETCH_OK;
		if (Return == SQL_FETCH_OK || Return == SQL_FETCH_TRUNC)
			rowCount++;
		// Recomputed on every fetch, including one that finds no row.
		nullResult = EsqlRuntime.searchNullWithoutInd(bindCols);
		if (Return == SQL_FETCH_NOTFOUND)
			cursorOutEnd = true;
		return Return;
	}

	public int getHandle() {
		return handle;
	}

	/**
	 * Chooses the update call by host variable type, checked in this order; trimming and the len
	 * limit apply only to the final string case. trimType is read from the configuration on every
	 * call.
	 */
	public void updateCol(CobolVar hostVar, String name, int type, int col, NumericVar ind, NumericVar len)
			throws SQLException {
		int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
		if (hostVar instanceof PicNativeFloat)
			hstmt.updateFloat(name, ((PicNativeFloat) hostVar).tofloat());
		else if (hostVar instanceof PicNativeDouble)
			hstmt.updateDouble(name, ((PicNativeDouble) hostVar).todouble());
		else if (hostVar instanceof ObjectVar) {
			Object obj = ((ObjectVar) hostVar).getId();
			if (obj != null) {
				if (obj instanceof byte[])
					hstmt.updateObject(name, (byte[]) obj);
				else
					hstmt.updateObject(name, obj);
			}else
				hstmt.updateNull(name);
		} else if(hostVar instanceof NumericVar)
		    hstmt.updateBigDecimal(name, ((NumericVar)hostVar).num().bigDecimalValue());
		else if (hostVar instanceof PicX && hostVar.isSqlBinary()) {
			// A binary PicX is streamed straight from its backing memory, length() bytes starting
			// at its offset.
			InputStream bais = new ByteArrayInputStream(hostVar.getMemory(), hostVar.getOffset(), hostVar.length());
			hstmt.updateBinaryStream(name, bais, hostVar.length());
		}
		else
			switch (trimType) {
			case TRIM_NONE:
				// Without trimming, the string is only cut to len when len is shorter; for
				// example, "AB  " with len 2 is stored as "AB".
				if (len != null && len.toint() < hostVar.toString().length())
					hstmt.updateString(name, hostVar.toString().substring(0, len.toint()));
				else
					hstmt.updateString(name, hostVar.toString());
				break;
			case TRIM_ALL:
			case TRIM_ALL2:
				// Both modes may trim the value down to an empty string.
				if (len != null && len.toint() < rtrim(hostVar, 0, trimType).length())
					hstmt.updateString(name, rtrim(hostVar, 0, trimType).substring(0, len.toint()));
				else
					hstmt.updateString(name, rtrim(hostVar, 0, trimType));
				break;
			case TRIM_LEAVE1:
			default:
				// Any other mode keeps at least the first character; for example, "   " is stored
				// as " ".
				if (len != null && len.toint() < rtrim(hostVar, 1, trimType).length())
					hstmt.updateString(name, rtrim(hostVar, 1, trimType).substring(0, len.toint()));
				else
					hstmt.updateString(name, rtrim(hostVar, 1, trimType));
				break;
			}
	}

	/**
	 * Scans back from the last character while it counts as blank and stops at index charToLeave,
	 * so the first charToLeave characters are always kept. For example, "AB  " with charToLeave 1
	 * checks indexes 3 and 2, stops at 'B' and returns "AB".
	 */
	private static String rtrim(CobolVar v, int charToLeave, int trimType) {
		char[] ca = v.toString().toCharArray();
		int i = ca.length - 1;
		// TRIM_ALL2 also strips NUL characters, the other modes keep them
		for (; i >= charToLeave; i--)
			if (!(trimType == TRIM_ALL2 ? ca[i] <= ' ' : ca[i] <= ' ' && ca[i] != 0))
				break;
		return new String(ca, 0, i + 1);
	}

	/**
	 * These row operations need an open result set that the driver allows to be updated.
	 */
	public void updateRow() throws SQLException {
		hstmt.updateRow();
	}

	public void updateNull(String name) throws SQLException {
		hstmt.updateNull(name);
	}

	public void deleteRow() throws SQLException {
		hstmt.deleteRow();
	}

	public boolean hasNullResult() {
		return nullResult;
	}

	public SQLWarning getWarnings() {
		return warnings;
	}

	/**
	 * Appends the parameter values from column 1 on, writing null for unset slots and passing the
	 * trim mode as both arguments of EsqlHostVar.rtrim.
	 */
	public String getQueryLog() {
		String quer = "";
		if (prep != null)
			quer = prep.getQuery();
		else
			quer = query;

		if (params.size() > 0) {
			int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
			quer += " trimType[" + trimType + "] using[";
			for (int col = 1; col < params.size(); col++) {
				if (col > 1)
					quer += ", ";
				if (params.get(col) != null) {
					if (trimType == TRIM_NONE)
						quer += "'" + ((EsqlHostVar) params.get(col)).getVar().toString() + "'";
					else
						quer += "'" + EsqlHostVar.rtrim(((EsqlHostVar) params.get(col)).getVar(), trimType, trimType) + "'";
				} else
					quer += "null";
			}
		}
		return quer;
	}

	/**
	 * Acts only for a text-query call whose statement is still open; each getMoreResults call with
	 * no argument closes the current result set before advancing.
	 */
	public void searchCallExc() throws SQLException {
		if (tmpStmt != null && call) {
			while (tmpStmt.getMoreResults()) {
				if (log != null)
					log.info(
							"Developers log: EsqlPrepare in while moreResult " + hstmt + " call=" + call);
			}	
			if (log != null)
				log.info("Developers log: EsqlPrepare moreResult " + hstmt + " call=" + call);
		}
	}
}
