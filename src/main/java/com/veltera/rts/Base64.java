package com.veltera.rts;

/**
 * Base64 coding of the base64 binary items of XMLStream and JSONStream.
 */
public class Base64
{
	/** Encodes len bytes of b from off, standard alphabet, without line breaks. */
	public static byte[] encode(byte[] b, int off, int len) {
		// copyOfRange throws when off is negative or greater than b.length.
		return java.util.Base64.getEncoder().encode(java.util.Arrays.copyOfRange(b, off, off + len));
	}

	/** Decodes b, ignoring whitespace; null when b is no valid Base64. */
	public static byte[] decode(byte[] b) {
		try {
			// ISO-8859-1 maps each byte to one char, so no byte is lost before the whitespace is
			// stripped. This lets line-broken input decode.
			return java.util.Base64.getDecoder().decode(new String(b, java.nio.charset.StandardCharsets.ISO_8859_1).replaceAll("\\s", ""));
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
