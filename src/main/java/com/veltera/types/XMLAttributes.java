package com.veltera.types;

import java.io.Serializable;

import com.veltera.rts.IXMLAttributes;

/**
 * The XML/JSON markup of a data item: the item holding its name, its namespace and the kind of
 * node it gives.
 */
public class XMLAttributes implements IXMLAttributes, Serializable {

	private static final long serialVersionUID = 1L;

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

	private final CobolVar name;
	/** A parsed namespace, kept here when no own variable item receives it. */
	private String ns;

	/**
	 * @param name the item holding the name (a literal, or a variable that receives it).
	 * @param guessNamespace true when the namespace is taken from the name.
	 */
	XMLAttributes(CobolVar name, boolean guessNamespace) {
		this.name = name;
	}

	public String getIdentifier() {
		// An item without a name has the identifier "".
		return name == null ? "" : name.toString().trim();
	}

	public String getNamespace() {
		// A namespace kept from parsing takes precedence over the namespace item.
		if (ns != null) {
			return ns;
		}
		return namespace == null ? "" : namespace.toString().trim();
	}

	public void setIdentifier(String id) {
		// A null name counts as final, so name.set is never reached with null.
		if (!isFinal()) {
			name.set(id);
		}
	}

	public void setNamespace(String ns) {
		// Only an own variable receives it; a literal or an inherited item keeps its value.
		if (explicitNs && namespace != null && !namespace.isFinal()) {
			namespace.set(ns);
			// Dropped so that getNamespace reads the item that now holds the value.
			this.ns = null;
		} else {
			this.ns = ns;
		}
	}

	public boolean isFinal() {
		return name == null || name.isFinal();
	}

	public void clear() {
		setIdentifier("");
		setNamespace("");
		// setNamespace("") may have kept "" in ns. Clearing it makes getNamespace fall back to the
		// namespace item.
		ns = null;
	}

	public boolean isAttribute() {
		return attribute;
	}

	public boolean isCDATA() {
		return this == CDATA;
	}

	public boolean isRaw() {
		return raw;
	}

	public boolean isBase64Binary() {
		return base64Binary;
	}

	public boolean isHexBinary() {
		return hexBinary;
	}

	public boolean isBoolean() {
		return bool;
	}

	public boolean hasExplicitNs() {
		return explicitNs;
	}
}
