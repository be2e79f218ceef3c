package com.veltera.types;

/**
 * Bytes of some characters in the runtime encoding ({@link CobolVar#encoding}).
 */
final class EncBytes {

	/** '0' */
	static final byte C_0 = CobolVar.getEncByte("0");
	/** '.' */
	static final byte C_POINT = CobolVar.getEncByte(".");
	/** ',' */
	static final byte C_COMMA = CobolVar.getEncByte(",");
}
