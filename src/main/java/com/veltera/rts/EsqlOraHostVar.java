package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * A host variable bound as an ARRAY parameter of a procedure: an OCCURS table passed as a
 * java.sql.Array of the type CREATETYPE named.
 */
public class EsqlOraHostVar extends EsqlHostVar
{
	public EsqlOraHostVar(CobolVar var, int type, int col, NumericVar ind, NumericVar len, String mode) {
		super(var, type, col, ind, len, mode);
		throw new UnsupportedOperationException("not written yet");
	}
}
