package com.veltera.rts;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.Charset;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A JSON parser that reports the document to a SAX ContentHandler as elements, the way
 * JSONStream reads it: a member becomes an element named by its key, an array one element per
 * entry.
 */
public class SAJParser
{
	private final boolean escapeAnyCharacter;
	private ContentHandler handler;
	private String text;
	private int pos;

	/** escapeAnyCharacter lets a backslash escape any character. */
	public SAJParser(boolean escapeAnyCharacter) {
		this.escapeAnyCharacter = escapeAnyCharacter;
	}

	/**
	 * Parses the JSON text of in, read in charset cs, into handler. A top-level object is wrapped
	 * in an element rootName unless it is null. Closes in once it is read, as the XML parser does.
	 */
	public void parse(InputStream in, ContentHandler handler, String rootName, Charset cs)
			throws IOException, SAXException {
		// the whole text is read first
		StringBuilder sb = new StringBuilder();
		// The platform default charset is used when cs is null; try-with-resources closes in even
		// when reading fails.
		try (Reader r = new InputStreamReader(in, cs != null ? cs : Charset.defaultCharset())) {
			char[] buf = new char[4096];
			for (int n; (n = r.read(buf)) > 0; ) {
				sb.append(buf, 0, n);
			}
		}
		this.handler = handler;
		text = sb.toString();
		// A leading byte order mark is skipped, not parsed.
		pos = text.startsWith("\uFEFF") ? 1 : 0;
		handler.startDocument();
		// Without rootName, the members of a top-level object become top-level elements. Any other
		// top-level value without rootName is wrapped in an element named "".
		if (skipSpaces() == '{' && rootName == null) {
			members();
		} else {
			value(rootName == null ? "" : rootName);
		}
		// Text left after the value is an error, so "{} x" fails.
		if (skipSpaces() != -1) {
			throw error("end of text expected");
		}
		handler.endDocument();
	}

	/** Skips white space; returns the next character, or -1 at the end of the text. */
	private int skipSpaces() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			// Only JSON's four white-space characters are skipped.
			if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
				return c;
			}
			pos++;
		}
		return -1;
	}

	private void expect(char c) throws SAXException {
		if (skipSpaces() != c) {
			throw error("'" + c + "' expected");
		}
		pos++;
	}

	/** The members of an object, from '{' to '}', each as an element named by its key. */
	private void members() throws SAXException {
		expect('{');
		if (skipSpaces() == '}') {
			pos++;
			return;
		}
		do {
			// A key must be a quoted string.
			if (skipSpaces() != '"') {
				throw error("key expected");
			}
			String key = string();
			expect(':');
			// A duplicate key gives a second element with the same name.
			value(key);
		} while (comma('}'));
	}

	/** After an entry: true on ',', false on the closing character. */
	private boolean comma(char close) throws SAXException {
		int c = skipSpaces();
		if (c == ',' || c == close) {
			pos++;
			return c == ',';
		}
		throw error("',' or '" + close + "' expected");
	}

	/** A value under name; an array gives one element per entry, back to back. */
	private void value(String name) throws SAXException {
		int c = skipSpaces();
		// An array makes no element of its own: [1,2] under "a" gives two "a" elements, and []
		// gives none.
		if (c == '[') {
			pos++;
			if (skipSpaces() == ']') {
				pos++;
				return;
			}
			do {
				value(name);
			} while (comma(']'));
			return;
		}
		handler.startElement("", name, name, new AttributesImpl());
		if (c == '{') {
			members();
		} else if (c == '"') {
			characters(string());
		} else if (text.startsWith("true", pos) || text.startsWith("false", pos)) {
			characters(c == 't' ? "true" : "false");
			pos += c == 't' ? 4 : 5;
		} else if (text.startsWith("null", pos)) {
			// null gives an element with no text.
			pos += 4;
		} else {
			characters(number());
		}
		handler.endElement("", name, name);
	}

	private void characters(String s) throws SAXException {
		handler.characters(s.toCharArray(), 0, s.length());
	}

	/**
	 * A number as written; leading zeros and a '+' sign are taken, as the writer may give them. One
	 * with an exponent is handed on in plain decimal form.
	 */
	private String number() throws SAXException {
		int start = pos;
		boolean digit = false;
		// This only checks that at least one digit is present; otherwise the text is handed on as
		// written.
		for (; pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0; pos++) {
			digit |= Character.isDigit(text.charAt(pos));
		}
		if (!digit) {
			pos = start;
			throw error("value expected");
		}
		String s = text.substring(start, pos);
		// With an exponent, 1.5e3 is handed on as "1500"; without one, "007" stays "007".
		return s.indexOf('e') < 0 && s.indexOf('E') < 0 ? s : new BigDecimal(s).toPlainString();
	}

	/** A quoted string, unescaped; pos is on the opening quote. */
	private String string() throws SAXException {
		StringBuilder sb = new StringBuilder();
		for (pos++; pos < text.length(); pos++) {
			char c = text.charAt(pos);
			if (c == '"') {
				pos++;
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			// A backslash at the very end of the text leads to the unterminated-string error.
			if (++pos >= text.length()) {
				break;
			}
			c = text.charAt(pos);
			int i = "\"\\/bfnrt".indexOf(c);
			if (i >= 0) {
				sb.append("\"\\/\b\f\n\r\t".charAt(i));
			} else if (c == 'u' && pos + 4 < text.length()
					&& text.substring(pos + 1, pos + 5).matches("[0-9a-fA-F]{4}")) {
				sb.append((char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16));
				pos += 4;
			} else if (escapeAnyCharacter) {
				sb.append(c);
			} else {
				throw error("bad escape \\" + c);
			}
		}
		throw error("unterminated string");
	}

	/** A parse error at pos, with line and column counted from 1. */
	private SAXParseException error(String msg) {
		int line = 1, col = 1;
		for (int i = 0; i < pos && i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				line++;
				col = 1;
			} else {
				col++;
			}
		}
		return new SAXParseException(msg, null, null, line, col);
	}
}
