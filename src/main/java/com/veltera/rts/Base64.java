package com.veltera.rts;

/**
 * Base64 coding of the base64 binary items of XMLStream and JSONStream.
 */
public class Base64
{
	/** Encodes len bytes of b from off, standard alphabet, without line breaks. */
	public static byte[] encode(byte[] b, int off, int len) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Decodes b, ignoring whitespace; null when b is no valid Base64. */
	public static byte[] decode(byte[] b) {
		throw new UnsupportedOperationException("not written yet");
	}
}
