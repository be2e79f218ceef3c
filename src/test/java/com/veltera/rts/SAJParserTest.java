/*
 * Tests SAJParser, which parses JSON and reports it through SAX handler callbacks. Members of
 * objects and entries of arrays become elements, named after their member or, at the top level,
 * after the root name. Scalar values arrive as characters, and null gives an empty element. The
 * helper turns the callbacks into a compact string and checks that the parser closes its input.
 * Escapes, numbers and the line and column given for syntax errors are also covered.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class SAJParserTest {

	/** The events of parsing json, as "(name" "text" ")" items; closed tells whether in was closed. */
	static String events(String json, String rootName, boolean anyEscape) throws Exception {
		StringBuilder sb = new StringBuilder();
		boolean[] closed = {false};
		// The stream subclass records its close, so the assertion after parse can require that the
		// parser closed its input.
		ByteArrayInputStream in = new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)) {
			public void close() {
				closed[0] = true;
			}
		};
		new SAJParser(anyEscape).parse(in, new DefaultHandler() {
			public void startDocument() {
				sb.append('<');
			}
			public void endDocument() {
				sb.append('>');
			}
			public void startElement(String uri, String local, String qName, Attributes atts) {
				// Elements carry no namespace and no attributes, and the local name always equals
				// the qualified name.
				assertEquals("", uri);
				assertEquals(local, qName);
				assertEquals(0, atts.getLength());
				sb.append('(').append(local).append(' ');
			}
			public void characters(char[] ch, int start, int len) {
				sb.append('"').append(ch, start, len).append('"');
			}
			public void endElement(String uri, String local, String qName) {
				sb.append(')');
			}
		}, rootName, StandardCharsets.UTF_8);
		assertTrue(closed[0]);
		return sb.toString();
	}

	@Test
	void reportsMembersAndArrayEntriesAsElements() throws Exception {
		// Each entry of array a is reported as its own a element. The number -1.5e3 arrives as the
		// text -1500, null as an element with no text, and true as the text true.
		assertEquals("<(a \"1\")(a (b \"x\"))(n )(t \"true\")(f \"-1500\")>",
				events(" {\"a\":[1,{\"b\":\"x\"}], \"n\":null,\n\"t\":true,\"f\":-1.5e3} ", null, false));
		assertEquals("<(R (k \"v\"))>", events("{\"k\":\"v\"}", "R", false));
		// The root name R names each top-level array entry. The number 005 keeps its leading zeros
		// in its text.
		assertEquals("<(R \"1\")(R (k \"005\"))>", events("[1,{\"k\":005}]", "R", false));
		// Without a root name, top-level entries get an empty name. The entries of the nested
		// array [2,3] appear as siblings, and the empty array reports nothing.
		assertEquals("<( \"1\")( \"2\")( \"3\")>", events("[1,[2,3],[]]", null, false));
		assertEquals("<(s \"\"\\/\b\f\n\r\tAé\")>",
				events("{\"s\":\"\\\"\\\\\\/\\b\\f\\n\\r\\t\\u0041é\"}", null, false));
		assertEquals("<(s \"qu\")>", events("{\"s\":\"\\q\\u\"}", null, true));
	}

	@Test
	void syntaxErrorsGiveTheirPlace() {
		String[][] bad = {
				{"{\"s\":\"\\q\"}", "1", "8"},
				{"{\"s\":\"\\u12G4\"}", "1", "8"},
				{"{\n \"a\":1\n \"b\":2}", "3", "2"},
				{"{\"a\":}", "1", "6"},
				{"{\"a\":1}x", "1", "8"},
				{"{\"a\":\"open", "1", "11"},
				{"{a:1}", "1", "2"},
				{"", "1", "1"}};
		for (String[] b : bad) {
			SAXParseException ex = assertThrows(SAXParseException.class, () -> events(b[0], null, false), b[0]);
			assertEquals(b[1] + ":" + b[2], ex.getLineNumber() + ":" + ex.getColumnNumber(), b[0]);
		}
	}
}
