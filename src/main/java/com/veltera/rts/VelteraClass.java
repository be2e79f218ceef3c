package com.veltera.rts;

/**
 * A compiled class that tells which compiler version built it and which runtime build it needs.
 */
public interface VelteraClass {

	int velteraVersion();

	/**
	 * The lowest runtime build this class can run on.
	 */
	int velteraRequired();
}
