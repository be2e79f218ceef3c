package com.veltera.types;

import com.veltera.rts.IXMLAttributes;

/**
 * The XML/JSON markup of a data item: the item holding its name, its namespace and the kind of
 * node it gives.
 */
public class XMLAttributes implements IXMLAttributes {

	/** The marker of items that only give CDATA. */
	static final XMLAttributes CDATA = new XMLAttributes(null, false);

	CobolVar namespace;
	boolean explicitNs;
	boolean nsUsing;
	CobolVar count;
	boolean attribute;
	boolean raw;
	boolean base64Binary;
	boolean hexBinary;
	boolean bool;

	/**
	 * @param name the item holding the name (a literal, or a variable that receives it).
	 * @param guessNamespace true when the namespace is taken from the name.
	 */
	XMLAttributes(CobolVar name, boolean guessNamespace) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getIdentifier() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getNamespace() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setIdentifier(String id) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setNamespace(String ns) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isFinal() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void clear() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isAttribute() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isCDATA() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isRaw() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isBase64Binary() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isHexBinary() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isBoolean() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean hasExplicitNs() {
		throw new UnsupportedOperationException("not written yet");
	}
}
