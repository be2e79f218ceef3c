package com.veltera.rts;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A JSON parser that reports the document to a SAX ContentHandler as elements, the way
 * JSONStream reads it: a member becomes an element named by its key, an array one element per
 * entry.
 */
public class SAJParser
{
	/** escapeAnyCharacter lets a backslash escape any character. */
	public SAJParser(boolean escapeAnyCharacter) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Parses the JSON text of in, read in charset cs, into handler. A top-level object is wrapped
	 * in an element rootName unless it is null. Does not close in.
	 */
	public void parse(InputStream in, ContentHandler handler, String rootName, Charset cs)
			throws IOException, SAXException {
		throw new UnsupportedOperationException("not written yet");
	}
}
