package com.veltera.rts;

/**
 * A cursor variable (ALLOCATE): a cursor without a query of its own, which a procedure's OUT
 * parameter fills with a result set.
 */
public class EsqlCursorHndl extends EsqlCursor
{
	public EsqlCursorHndl(int cursorType, int sqlType, Object owner) {
		super(null, cursorType, owner);
		throw new UnsupportedOperationException("not written yet");
	}
}
