package com.veltera.rts;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A cursor variable (ALLOCATE): a cursor without a query of its own, which a procedure's OUT
 * parameter fills with a result set.
 */
public class EsqlCursorHndl extends EsqlCursor
{
	private final int sqlType;

	public EsqlCursorHndl(int cursorType, int sqlType, Object owner) {
		// Has no query text of its own: its result set arrives only through setResultSet.
		super(null, cursorType, owner);
		this.sqlType = sqlType;
	}

	/** The java.sql.Types code the OUT parameter is registered with (.jdbc.allocate_type). */
	public int getSqlType() {
		return sqlType;
	}

	/** Takes the result set returned through the OUT parameter; FETCH reads it. */
	void setResultSet(ResultSet rs) throws SQLException {
		// A previous result set is closed before the new one is taken. The same set handed in
		// twice stays open.
		if (hstmt != null && hstmt != rs)
			hstmt.close();
		hstmt = rs;
	}
}
