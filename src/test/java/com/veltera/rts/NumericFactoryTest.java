/*
 * Compiles a program that asks Factory twice each for EXTERNAL binary variables named EXT, EXS and
 * EXL, in int, short and long sizes. It runs the program in a child JVM with little-endian byte
 * order switched off. The output must show that the second request returns the same object,
 * already holding the 42 set through the first, and that the int variable is a PicInt.
 */
package com.veltera.rts;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NumericFactoryTest {

	/** An EXTERNAL short/int/long declared twice is shared, whatever the byte order. */
	@Test
	void externalIntegersAreSharedInBigEndian(@TempDir Path dir) throws Exception {
		ChildJvm.compile(dir, "Ext", "import com.veltera.rts.Factory;\n"
				+ "import com.veltera.types.NumericVar;\n"
				+ "public class Ext { public static void main(String[] a) {\n"
				+ "  NumericVar i1 = Factory.getVarIntN(new byte[4],0,4,true,null,null,null,\"EXT\",false,9,0,true,false,false);\n"
				+ "  i1.set(42);\n"
				+ "  NumericVar i2 = Factory.getVarIntN(new byte[4],0,4,true,null,null,null,\"EXT\",false,9,0,true,false,false);\n"
				+ "  NumericVar s = Factory.getVarShortN(new byte[2],0,2,true,null,null,null,\"EXS\",false,4,0,true,false,false);\n"
				+ "  NumericVar l = Factory.getVarLongN(new byte[8],0,8,true,null,null,null,\"EXL\",false,18,0,true,false,false);\n"
				+ "  System.out.println(i2.toint() + \" \" + (i1 == i2) + \" \" + i1.getClass().getSimpleName()\n"
				+ "   + \" \" + (s == Factory.getVarShortN(new byte[2],0,2,true,null,null,null,\"EXS\",false,4,0,true,false,false))\n"
				+ "   + \" \" + (l == Factory.getVarLongN(new byte[8],0,8,true,null,null,null,\"EXL\",false,18,0,true,false,false)));\n"
				+ "} }\n");
		// The system property turns off little-endian order for the child JVM, which is the byte
		// order under test.
		ChildJvm r = ChildJvm.run(dir, "-Dveltera.little_endian=false", "Ext");
		assertEquals(0, r.exit, r.err);
		// The 42 read through i2 was set only through i1. The three true values show that each
		// second request returned the identical object.
		assertEquals("42 true PicInt true true", r.out.trim());
	}
}
