package com.veltera.rts;

/**
 * Holder of the runtime error numbers. The classes that implement it throw
 * VelteraRuntimeException with literal numbers and read no constant from here, so it declares
 * none yet. Numbers in use: 1 index out of bounds, 2 instantiation of a called program,
 * 3 generic, 4 unsupported, 5 class not found, 6 method not found, 7 invocation failed,
 * 9 invalid handle, 10 INSPECT operand size, 13 version mismatch, 16 not a program,
 * 18 EXTERNAL mismatch, 26/27 compile flags, 31 not numeric, 33 dynamic link mismatch,
 * 130 file not found, 133 I/O error.
 */
public interface RuntimeErrorsNumbers {
}
