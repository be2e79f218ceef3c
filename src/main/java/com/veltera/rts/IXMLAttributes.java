package com.veltera.rts;

/**
 * The XML/JSON markup of a data item (name, namespace and kind of node), as XML GENERATE/PARSE and
 * JSON read it.
 */
public interface IXMLAttributes {

	/**
	 * @return the name of the element or attribute; empty when a variable name holds none yet.
	 */
	public String getIdentifier();

	/**
	 * @return the namespace URI, "" when there is none.
	 */
	public String getNamespace();

	/**
	 * Stores a parsed name in the item that receives it (only when not {@link #isFinal()}).
	 */
	public void setIdentifier(String id);

	/**
	 * Stores a parsed namespace in the item that receives it (only when not {@link #isFinal()}).
	 */
	public void setNamespace(String ns);

	/**
	 * @return true when the name is fixed (a literal), false when a variable receives it.
	 */
	public boolean isFinal();

	/**
	 * Blanks the received name and namespace.
	 */
	public void clear();

	/**
	 * True when the item maps to an attribute rather than to an element.
	 */
	public boolean isAttribute();

	/**
	 * These flags and the ones below tell how the item's text is written or read: as CDATA, raw,
	 * base64, hexadecimal or boolean.
	 */
	public boolean isCDATA();

	public boolean isRaw();

	public boolean isBase64Binary();

	public boolean isHexBinary();

	public boolean isBoolean();

	/**
	 * @return true when the namespace was given for this item, false when inherited.
	 */
	public boolean hasExplicitNs();
}
