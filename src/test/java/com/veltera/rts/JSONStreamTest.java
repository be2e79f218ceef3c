package com.veltera.rts;

import static com.veltera.rts.XMLStreamTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

import com.veltera.types.PicDisplay;
import com.veltera.types.PicX;

class JSONStreamTest {

	static String write(JSONStream s) {
		StringBuffer sb = new StringBuffer();
		assertEquals(1, s.writeToStringBuffer(sb));
		return sb.toString();
	}

	@Test
	void writesATreeAndReadsItBack(@TempDir File dir) throws Exception {
		PicX[] o = order();
		// the attribute id prints nothing, and takes no comma
		String json = "{\"order\":{\"cust\":{\"name\":\"Ann       \"},\"item\":[\"pen  \",\"ink  \"]}}";
		assertEquals(json, write(new JSONStream(o[0])));
		assertEquals("{\"cust\":{\"name\":\"Ann       \"},\"item\":[\"pen  \",\"ink  \"]}",
				write(new JSONStream(o[0], PicX.literal("Y"))));

		String fn = new File(dir, "o.json").getPath();
		assertEquals(1, new JSONStream(o[0]).writeToFile(fn));
		assertEquals(json, Files.readString(new File(fn).toPath()));
		o[0].set("");
		assertEquals(1, new JSONStream(o[0]).read(fn));
		assertEquals("     Ann       pen  ink  ", o[0].toString());

		new JSONStream(o[0], PicX.literal("Y"))
				.readFromString("{ \"cust\" : {\"name\":\"B\\u0041\"}, \"item\" : [\"a\", \"b\"], \"x\":[1,{\"y\":null}] }");
		assertEquals("BA        |a    |b    ", o[2] + "|" + at(o[3], 1) + "|" + at(o[3], 2));

		JSONStream s = new JSONStream(o[0]);
		VelteraRuntimeException ex = assertThrows(VelteraRuntimeException.class,
				() -> s.readFromString("{\"order\":{\"item\":[\"a\" \"b\"]}}"));
		assertInstanceOf(SAXParseException.class, ex.getCause());
	}

	@Test
	void aFailedWriteClosesItsFile(@TempDir File dir) throws Exception {
		// an unnamed leaf with more levels than its table stops the write
		PicX t = root(12, "t");
		PicX g = new PicX(t, 0, 6, new int[] {6}, new int[] {2}, "G", false, false);
		g.setIdentifier(new PicX("g"), false);
		new PicX(g, 0, 2, new int[] {6, 2}, new int[] {2, 3}, "V", false, false);
		t.set("abcdefghijkl");
		File f = new File(dir, "t.json");
		assertThrows(VelteraRuntimeException.class, () -> new JSONStream(t).writeToFile(f.getPath()));
		// closed: what was written before the failure has reached the file
		assertEquals("{\"t\":{\"g\":[", Files.readString(f.toPath()));
	}

	@Test
	void attributesLeaveNoStrayCommas() {
		PicX r = root(6, "r");
		item(item(r, 0, 2, "a1"), 0, 2, null).set("1");
		item(r, 0, 0, "a0").setAttribute(true);
		item(item(r, 2, 2, "b"), 2, 2, null).set("2");
		PicX a2 = item(r, 4, 2, "a2");
		a2.setAttribute(true);
		item(a2, 4, 2, null).set("3");
		assertEquals("{\"r\":{\"a1\":\"1 \",\"b\":\"2 \"}}", write(new JSONStream(r)));
	}

	@Test
	void controlCharactersAreEscapedAndSettingsApply() {
		PicX r = root(8, "r");
		PicX v = item(item(r, 0, 8, "v"), 0, 8, null);
		v.set(new byte[] {'a', 0, '"', '\\', '\n', 1, ' ', ' '});
		String json = write(new JSONStream(r));
		assertEquals("{\"r\":{\"v\":\"a\\u0000\\\"\\\\\\n\\u0001  \"}}", json);
		r.set("");
		new JSONStream(r).readFromString(json);
		assertArrayEquals(new byte[] {'a', 0, '"', '\\', '\n', 1, ' ', ' '}, v.getBytes());

		Config.setProperty(".jsonstream.indent_number", "2");
		Config.setProperty(".jsonstream.rtrim", "true");
		try {
			assertEquals("{\n  \"r\":{\n    \"v\":\"a\\u0000\\\"\\\\\\n\\u0001\"\n  }\n}".replace("\n", System.lineSeparator()),
					write(new JSONStream(r)));
		} finally {
			Config.unsetProperty(".jsonstream.indent_number");
			Config.unsetProperty(".jsonstream.rtrim");
		}

		JSONStream s = new JSONStream(r);
		assertThrows(VelteraRuntimeException.class, () -> s.readFromString("{\"r\":{\"v\":\"\\q\"}}"));
		Config.setProperty(".jsonstream.allow_backslash_escaping_any_character", "true");
		try {
			s.readFromString("{\"r\":{\"v\":\"\\q\"}}");
			assertEquals("q       ", v.toString());
		} finally {
			Config.unsetProperty(".jsonstream.allow_backslash_escaping_any_character");
		}
	}

	@Test
	void numbersAreBareAndBooleansMapToOneAndZero() {
		PicX r = root(9, "r");
		PicDisplay n = new PicDisplay(item(r, 0, 6, "n"), 0, 3, 2, true, null, null, "N", 0, true, true, false);
		PicX b = item(r, 6, 1, "b");
		b.setBoolean(true);
		PicDisplay bV = new PicDisplay(b, 6, 1, 0, false, null, null, "B", 0, false, false, false);
		PicX c = item(r, 7, 2, "c");
		c.setBoolean(true);
		item(c, 7, 2, null).set("no");
		n.set("-12.5");
		bV.set(1);
		String json = write(new JSONStream(r));
		assertEquals("{\"r\":{\"n\":-12.50,\"b\":true,\"c\":false}}", json);
		r.set("");
		new JSONStream(r).readFromString(json);
		assertEquals("-12.50|1|fa", n + "|" + bV + "|" + r.toString().substring(7));
		new JSONStream(r).readFromString("{\"r\":{\"n\":1.5e2}}");
		assertEquals("150.00", n.toString());
		new XMLStream(r).readFromString("<r><n>7.25</n><b>false</b><c>true</c></r>");
		assertEquals("7.25|0|tr", n + "|" + bV + "|" + r.toString().substring(7));
	}
}
