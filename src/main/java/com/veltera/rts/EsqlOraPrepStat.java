/*
 * Executes a statement whose values are returned through a driver-specific return-parameter API,
 * reached by reflection. setQuery prepares the statement. setParam binds each input value at once,
 * and bindCol registers each output column as a return parameter numbered after the inputs, so
 * inputs are set before outputs. exec then executes the statement, reads the returned result set
 * and copies its first row into the bound host variables, recording the update count, warnings and
 * null state. Each instance registers itself in UserHandles when built.
 */
package com.veltera.rts;

import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

public class EsqlOraPrepStat
{
	private String name;
	private boolean deleteUpdate;
	private int rowCount;
	private Connection con;
	private int type;
	private int holdability;
	private String query;

	// Logger
	private final Logger log = LoggerFactory.get(2048);

	private Vector params = new Vector();
	private Vector bindCols = new Vector();
	int handle;
	private SQLWarning warnings;
	private boolean nullResult = false;
	private int lastCol = 0;
	/**
	 * The three methods are looked up once, when the class loads; if the driver class cannot be
	 * found, class initialization fails with VelteraRuntimeException.
	 */
	private static Method registerReturnParameter;
	private static Method getReturnResultSet;
	private static Method exec;
	static Class[] mReturnOutPar = { int.class, int.class };
	static Class[] nullParamClass = new Class[0];
	static Object[] nullParam = new Object[0];

	// Oracle-specific methods are resolved by reflection to avoid a compile-time driver dependency
	static {
		try {
			Class oraClass = Class.forName("oracle.jdbc.OraclePreparedStatement");
			exec = oraClass.getMethod("execute", nullParamClass);
			Class[] mReturnOutPar = { int.class, int.class };
			registerReturnParameter = oraClass.getMethod("registerReturnParameter", mReturnOutPar);
			getReturnResultSet = oraClass.getMethod("getReturnResultSet", nullParamClass);
		} catch (Exception e) {
			throw new VelteraRuntimeException(e);
		}
	}

	private PreparedStatement hstmt;

	public EsqlOraPrepStat(String name, int type, int holdabilit) {
		this.name = name;
		this.type = type;
		holdability = holdabilit;
		handle = UserHandles.ssetId(this);
		warnings = null;
	}

	/**
	 * The previous statement is closed first; the new one is prepared with the connection's
	 * default result set type, not with type and holdability.
	 */
	public void setQuery(Connection co, String quer) throws SQLException {
		query = quer;
		con = co;
		deleteUpdate = EsqlRuntime.isDeleteUpdate(query);

		if (hstmt != null)
			try {
				if (log != null)
					log.info("Developers log: EsqlOraPrepStat: before close PS "
							+ hstmt);
				hstmt.close();
			} catch (SQLException esql) {
			}
		hstmt = co.prepareStatement(query);
		if (log != null)
			log.info("Developers log: EsqlOraPrepStat: after open PS " + hstmt);
	}

	/**
	 * Builds a list with null at index 0, then the non-null bind columns in order and a trailing
	 * null, and passes it to fillHostVars. Returns null on every path; errors from the reflective
	 * calls are unwrapped into SQLException.
	 */
	public ResultSet exec() throws SQLException {
		ResultSet rs;

		Vector params = new Vector();
		if (params.size() == 0)
			params.add(null);
		for (int i = 0; i < bindCols.size(); i++) {
			if (bindCols.get(i) != null)
				params.add(bindCols.get(i));
		}
		params.add(null);
		rowCount = 0;
		if (hstmt != null) {
			try {
				exec.invoke(hstmt, nullParam);
				rs = (ResultSet) getReturnResultSet.invoke(hstmt, nullParam);
				// Only the first returned row is copied into the host variables; with no row they
				// are left as they are.
				if (rs != null && rs.next()) {
					EsqlRuntime.fillHostVars(rs, params);
				}
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof SQLException ? (SQLException) e.getCause() : new SQLException(e.getCause());
			} catch (Exception e) {
				throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
			}
			nullResult = EsqlRuntime.searchNullWithoutInd(bindCols);
			// The update count is read after the returned rows have been copied.
			rowCount = hstmt.getUpdateCount();
			warnings = hstmt.getWarnings();
			return null;
		} else
			EsqlRuntime.esqlError(7, "/Syntax error");
		return null;
	}

	void setParams(EsqlOraPrepStat ec) throws SQLException {
		EsqlRuntime.setParams(hstmt, params);
	}

	public void close() throws SQLException {
		if (hstmt != null) {
			if (log != null)
				log.info("Developers log: EsqlOraPrepStat: before close PS "
						+ hstmt);
			hstmt.close();
		}
	}

	public boolean isDeleteUpdate() {
		return deleteUpdate;
	}

	public int getRowCount() {
		return rowCount;
	}

	public String getQuery() {
		return query;
	}

	public String getName() {
		return name;
	}

	public int getHandle() {
		return handle;
	}

	public boolean hasNullResult() {
		return nullResult;
	}

	public SQLWarning getWarnings() {
		return warnings;
	}

	/**
	 * The return parameter index is col + lastCol, so outputs follow the inputs; for example,
	 * inputs in slots 1 and 2 make lastCol 2, and output column 1 is registered as index 3.
	 * setQuery must come first because registration uses hstmt.
	 */
	public void bindCol(CobolVar hostVar, int type, int col, NumericVar ind, NumericVar len) throws SQLException {
		EsqlHostVar hv = new EsqlHostVar(hostVar, type, col, ind, len);
		for (int bcSize = bindCols.size(); bcSize <= col; bcSize++)
			bindCols.add(null);
		bindCols.set(col, hv);

		try {
			registerReturnParameter.invoke(hstmt, col + lastCol, hv.getFSqlType());
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof SQLException ? (SQLException) e.getCause() : new SQLException(e.getCause());
		} catch (Exception e) {
			throw new SQLException(e);
		}
	}

	/**
	 * The value is set on the prepared statement immediately with the trim mode read now; lastCol
	 * becomes the highest parameter slot.
	 */
	public void setParam(CobolVar hostVar, int type, int col, NumericVar ind, NumericVar len) throws SQLException {
		int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
		EsqlHostVar hv = new EsqlHostVar(hostVar, type, col, ind, len, "I");
		for (int bcSize = params.size(); bcSize <= col; bcSize++)
			params.add(null);
		params.set(col, hv);
		lastCol = params.size() - 1;
		hv.fromVar(col, hstmt, trimType);
	}

	/**
	 * Lists the parameter values from column 1 on, writing null for unset slots.
	 */
	public String getQueryLog() {
		String quer = query;
		if (params.size() > 0) {
			int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
			quer += " trimType[" + trimType + "] using[";
			for (int col = 1; col < params.size(); col++) {
				if (col > 1)
					quer += ", ";
				if (params.get(col) != null) {
					if (trimType == EsqlCursor.TRIM_NONE)
						quer += "'" + ((EsqlHostVar) params.get(col)).getVar().toString() + "'";
					else
						quer += "'" + EsqlHostVar.rtrim(((EsqlHostVar) params.get(col)).getVar(), trimType, trimType) + "'";
				} else
					quer += "null";
			}
		}
		return quer;
	}
}
