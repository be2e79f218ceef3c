/*
 * Builds alphanumeric record trees whose items carry XML names, then writes them as XML and reads
 * XML back into them. Item offsets are counted from the start of the record, so a child repeats
 * its parent's offset. The tests also cover namespaces, Base64, hex, raw and CDATA items, and
 * names held in variables. They toggle the .xmlstream.* Config properties and reset them in
 * finally blocks.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

class XMLStreamTest {
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** An item of parent at off, named id (null: not identified), occurs times occ bytes. */
	static PicX item(CobolVar parent, int off, int len, String id, int... occurs) {
		// With one occurs count, each element is len bytes long. For example, item(root, 15, 5,
		// "item", 2) makes two 5-byte elements covering bytes 15 to 24.
		int[] occ = null, cnt = null;
		if (occurs.length > 0) {
			occ = new int[] {len};
			cnt = occurs;
		}
		PicX x = Factory.getVarAlphanum(parent, off, len, false, null, occ, cnt, "X" + off, false, false);
		if (id != null) {
			// The identifier becomes the element or attribute name; an item without one has no
			// name of its own and acts as the value holder of its parent.
			x.setIdentifier(new PicX(id), false);
		}
		return x;
	}

	static PicX root(int len, String id) {
		PicX r = Factory.getVarAlphanum(new byte[len], 0, len, false, null, null, null, "ROOT", false, false);
		r.setIdentifier(new PicX(id), false);
		return r;
	}

	static String write(XMLStream s, boolean qualified) {
		StringBuffer sb = new StringBuffer();
		// writeToStringBuffer returns 1 when the whole tree was written.
		assertEquals(1, s.writeToStringBuffer(sb, qualified));
		return sb.toString();
	}

	/** order: attribute id, group cust/name, table item(2). Values: [idV, nameV, itV]. */
	static PicX[] order() {
		// The 25-byte record holds id at 0-4, cust/name at 5-14 and the two item elements at 15-19
		// and 20-24.
		PicX root = root(25, "order");
		PicX id = item(root, 0, 5, "id");
		id.setAttribute(true);
		PicX idV = item(id, 0, 5, null);
		// The name is nested in the cust group at the same offset 5, because offsets are absolute
		// within the record.
		PicX name = item(item(root, 5, 10, "cust"), 5, 10, "name");
		PicX nameV = item(name, 5, 10, null);
		// The value holder under the table repeats the occurs count, so that intIAt can address
		// each element's text.
		PicX itV = item(item(root, 15, 5, "item", 2), 15, 5, null, 2);
		idV.set("00042");
		nameV.set("Ann");
		// intIAt takes 1-based subscripts.
		itV.intIAt(new int[] {1}).set("pen");
		itV.intIAt(new int[] {2}).set("ink");
		return new PicX[] {root, idV, nameV, itV};
	}

	static String at(PicX table, int i) {
		return table.intIAt(new int[] {i}).toString();
	}

	@Test
	void writesATreeAndReadsItBack(@TempDir File dir) throws Exception {
		PicX[] o = order();
		String xml = "<order id=\"00042\"><cust><name>Ann       </name></cust><item>pen  </item><item>ink  </item></order>";
		// The attribute item is written as id="00042", and values keep their trailing spaces up to
		// the field length.
		assertEquals(HEAD + xml, write(new XMLStream(o[0]), false));

		// to a file and back, after the tree is blanked
		String fn = new File(dir, "o.xml").getPath();
		assertEquals(1, new XMLStream(o[0]).writeToFile(fn));
		// Setting "" blanks the whole 25-byte record, so the comparison below can only pass if
		// read restored every field.
		o[0].set("");
		assertEquals(1, new XMLStream(o[0]).read(fn));
		assertEquals("00042Ann       pen  ink  ", o[0].toString());

		// read: case-blind names, unknown elements skipped, repeated elements fill the table
		new XMLStream(o[0]).readFromString("<ORDER id='7'><x><name>no</name></x><cust><Name>Bo</Name></cust>"
				+ "<item>a</item><item>b</item></ORDER>");
		// The <name> inside the unknown <x> is skipped with its parent, so "no" never lands.
		// Shorter values are padded with spaces to the field length.
		assertEquals("7    |Bo        |a    |b    ", o[1] + "|" + o[2] + "|" + at(o[3], 1) + "|" + at(o[3], 2));

		XMLStream s = new XMLStream(o[0]);
		VelteraRuntimeException ex = assertThrows(VelteraRuntimeException.class,
				() -> s.read(new File(dir, "none.xml").getPath()));
		// A file that does not exist gives error number 130.
		assertEquals(130, ex.getErrNum());
		ex = assertThrows(VelteraRuntimeException.class, () -> s.readFromString("<order><item>a</order>"));
		// Malformed XML surfaces as a VelteraRuntimeException wrapping the parser's
		// SAXParseException.
		assertInstanceOf(SAXParseException.class, ex.getCause());
		// A plain literal with no identifier is rejected when the stream is built.
		assertThrows(IllegalArgumentException.class, () -> new XMLStream(new PicX("x")));
	}

	@Test
	void generatingToStandardOutputLeavesItOpen() {
		PrintStream out = System.out;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// Autoflush makes each print land in bo at once, so the order of the XML, the JSON and
		// AFTER can be checked.
		System.setOut(new PrintStream(bo, true));
		try {
			assertEquals(1, new XMLStream(order()[0]).write(null));
			assertEquals(1, new JSONStream(order()[0]).write(null));
			System.out.print("AFTER");
		} finally {
			System.setOut(out);
		}
		// AFTER arriving behind the closing JSON brace shows that write(null) on either stream
		// leaves System.out usable.
		assertTrue(bo.toString().matches(".*</order>\\{\"order.*\\}\\}AFTER"), bo.toString());
	}

	@Test
	void qualifiedWriteAndNamespaceMatching() {
		PicX root = root(20, "r");
		// c has no namespace of its own and inherits urn:a from the root; d switches to urn:b.
		root.setNamespace(new PicX("urn:a"), false);
		PicX cV = item(item(root, 0, 10, "c"), 0, 10, null);
		PicX d = item(root, 10, 10, "d");
		d.setNamespace(new PicX("urn:b"), false);
		PicX dV = item(d, 10, 10, null);
		cV.set("x<&");
		dV.set("y");
		// Qualified output declares one prefix per URI on the root. Unqualified output sets a
		// default xmlns wherever the namespace changes. Both forms escape < and &.
		assertEquals(HEAD + "<ns1:r xmlns:ns1=\"urn:a\" xmlns:ns2=\"urn:b\"><ns1:c>x&lt;&amp;       </ns1:c>"
				+ "<ns2:d>y         </ns2:d></ns1:r>", write(new XMLStream(root), true));
		assertEquals(HEAD + "<r xmlns=\"urn:a\"><c>x&lt;&amp;       </c><d xmlns=\"urn:b\">y         </d></r>",
				write(new XMLStream(root), false));

		// the URI must match: p:d is in urn:a, so only q:d fills d
		new XMLStream(root).readFromString(
				"<p:r xmlns:p='urn:a' xmlns:q='urn:b'><p:c>1</p:c><q:d>2</q:d><p:d>3</p:d></p:r>");
		// c gets 1 and d gets 2; the later p:d is in urn:a, so its 3 does not replace d.
		assertEquals("1         2         ", root.toString());
	}

	@Test
	void flagsAndSettings() {
		// Layout: b at 0-3 is Base64, h at 4-5 is hex, r at 6-10 is raw, and e at 11-15 is plain.
		PicX root = root(16, "f");
		PicX b64 = item(root, 0, 4, "b");
		b64.setBase64Binary(true);
		PicX b64V = item(b64, 0, 4, null);
		PicX hex = item(root, 4, 2, "h");
		hex.setHexBinary(true);
		PicX hexV = item(hex, 4, 2, null);
		PicX raw = item(root, 6, 5, "r");
		raw.setRaw(true);
		PicX rawV = item(raw, 6, 5, null);
		item(item(root, 11, 5, "e"), 11, 5, null);
		root.set("");
		rawV.set("<i/>");
		b64V.set("ab");
		hexV.set("AZ");
		// Base64 and hex encode every byte, padding spaces included. Raw content is written
		// unescaped, and e is written as five spaces.
		assertEquals(HEAD + "<f><b>YWIgIA==</b><h>415A</h><r><i/> </r><e>     </e></f>", write(new XMLStream(root), false));
		// With rtrim, trailing spaces are dropped before encoding, which shortens the Base64. e
		// becomes empty and is left out.
		Config.setProperty(".xmlstream.rtrim", "true");
		try {
			assertEquals(HEAD + "<f><b>YWI=</b><h>415A</h><r><i/></r></f>", write(new XMLStream(root), false));
			Config.setProperty(".xmlstream.omit_empty_elements", "false");
			// Turning omit_empty_elements off writes the empty e as <e/> instead.
			assertEquals(HEAD + "<f><b>YWI=</b><h>415A</h><r><i/></r><e/></f>", write(new XMLStream(root), false));
		} finally {
			Config.unsetProperty(".xmlstream.rtrim");
			Config.unsetProperty(".xmlstream.omit_empty_elements");
		}
		// Line breaks and spaces around the Base64 text do not stop decoding, and the hex 6162
		// fills h.
		new XMLStream(root).readFromString("<f><b>\n QUJD\nRA== </b><h>6162</h></f>");
		assertEquals("ABCDab", root.toString().substring(0, 6));
		// no Base64: the item keeps its value
		new XMLStream(root).readFromString("<f><b>ab$c</b></f>");
		assertEquals("ABCD", root.toString().substring(0, 4));
	}

	@Test
	void cdataChildAndFreeNamesAreFilled() {
		PicX e = root(20, "e");
		PicX name = new PicX(new byte[5], 0, 5, null, null, "NAME", false, false);
		PicX att = item(e, 0, 5, null);
		// A variable used as the identifier matches any name, and on reading it receives the
		// actual name; here that is an attribute name.
		att.setIdentifier(name, false);
		att.setAttribute(true);
		PicX attV = item(att, 0, 5, null);
		PicX cd = item(e, 5, 15, null);
		cd.setCDATA(true);
		new XMLStream(e).readFromString("<e zz='9'><![CDATA[<hi>]]></e>");
		// The attribute name, its value and the CDATA content without its markers are stored, each
		// padded to its field.
		assertEquals("zz   |9    |<hi>           ", name + "|" + attV + "|" + cd);
		// On writing, the name is trimmed but the value keeps its padding, and the CDATA item is
		// wrapped in a CDATA section again.
		assertEquals(HEAD + "<e zz=\"9    \"><![CDATA[<hi>           ]]></e>", write(new XMLStream(e), false));

		// a free element name takes the tag and its URI
		PicX f = root(4, "f");
		PicX ns = new PicX(new byte[5], 0, 5, null, null, "NS", false, false);
		PicX k = item(f, 0, 4, null);
		k.setIdentifier(name, false);
		// A variable namespace receives the URI of the matched element, and the prefix is dropped.
		k.setNamespace(ns, false);
		PicX kV = item(k, 0, 4, null);
		new XMLStream(f).readFromString("<f><q:zed xmlns:q='urn:q'>hi</q:zed></f>");
		assertEquals("zed  |urn:q|hi  ", name + "|" + ns + "|" + kV);
		// Writing uses the stored name and the stored URI as the default namespace.
		assertEquals(HEAD + "<f><zed xmlns=\"urn:q\">hi  </zed></f>", write(new XMLStream(f), false));
		// and its child elements are read into its children
		PicX g = root(4, "g");
		PicX m = item(g, 0, 4, null);
		m.setIdentifier(name, false);
		PicX cV = item(item(m, 0, 4, "c"), 0, 4, null);
		// The same name variable is reused; reading into g overwrites zed into it again and fills
		// c inside the free element.
		new XMLStream(g).readFromString("<g><zed><c>hi</c></zed></g>");
		assertEquals("zed  |hi  ", name + "|" + cV);
	}

	@Test
	void nestedTableKeepsItsDeclaredSizes() {
		PicX t = root(12, "t");
		// Two g elements of 6 bytes each; inside each, v has three 2-byte elements, with sizes
		// {6,2} and counts {2,3}.
		PicX g = new PicX(t, 0, 6, new int[] {6}, new int[] {2}, "G", false, false);
		g.setIdentifier(new PicX("g"), false);
		PicX v = new PicX(g, 0, 2, new int[] {6, 2}, new int[] {2, 3}, "V", false, false);
		v.setIdentifier(new PicX("v"), false);
		new PicX(v, 0, 2, new int[] {6, 2}, new int[] {2, 3}, "VV", false, false);
		t.set("");
		// The second g supplies only one v, so its other two v slots stay blank.
		new XMLStream(t).readFromString("<t><g><v>a</v><v>b</v><v>c</v></g><g><v>d</v></g></t>");
		assertEquals("a b c d     ", t.toString());
		// Reading fewer elements does not shrink the declared counts.
		assertEquals("[2, 3]", Arrays.toString(v.getDimensions()));
		// Writing emits every declared element, blank ones included.
		assertEquals(HEAD + "<t><g><v>a </v><v>b </v><v>c </v></g><g><v>d </v><v>  </v><v>  </v></g></t>",
				write(new XMLStream(t), false));
	}

	@Test
	void danglingReferenceIsLeftInPlace() {
		PicX r = root(4, "r");
		PicX aV = item(item(r, 0, 2, "a"), 0, 2, null);
		PicX bV = item(item(r, 2, 2, "b"), 2, 2, null);
		Config.setProperty(".xmlstream.resolve_references", "true");
		try {
			// With resolve_references on, an a with href='#x1' takes the content of the element
			// with id x1, even though that element comes later.
			new XMLStream(r).readFromString("<r><a href='#x1'/><b>5</b><a id='x1'>7</a></r>");
			assertEquals("7 |5 ", aV + "|" + bV);
			new XMLStream(r).readFromString("<r><a href='#none'/><b>6</b></r>");
			// When the reference cannot be resolved, a ends up as spaces while b is still read.
			assertEquals("  |6 ", aV + "|" + bV);
			// the declared encoding is kept
			new XMLStream(r).readFromString("<?xml version='1.0' encoding='ISO-8859-1'?><r><a>\u00e9</a></r>", "ISO-8859-1");
			assertEquals("\u00e9", aV.toString());
		} finally {
			Config.unsetProperty(".xmlstream.resolve_references");
		}
	}
}
