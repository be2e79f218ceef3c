/*
 * Checks alphanumeric-edited items built through Factory: a moved source fills only the picture's
 * data positions while the insertion characters stay in place, and writes that reach the bytes
 * through an enclosing group are not edited.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import org.junit.jupiter.api.Test;

class PicAlphaEditTest {

	@Test
	void sourceLaidIntoThePicture() {
		PicX d = Factory.getVarAlphaEdit(new byte[8], 0, 8, false, null, null, null, "D", false, "99/99/99");
		PicX.literal("311299").moveTo(d);
		assertEquals("31/12/99", d.toString());
		// "ABC" fills the first three data positions, and the rest pad with spaces around the
		// fixed slashes.
		PicX.literal("ABC").moveTo(d);
		assertEquals("AB/C /  ", d.toString());
		d.setSpace();
		assertEquals("  /  /  ", d.toString());
		// The VALUE fills the positions X,X,blank,X,X,zero,A as A,B,space,C,D,0,E.
		PicX b = Factory.getVarAlphaEdit(new byte[7], 0, 7, false, PicX.literal("ABCDEFG"), null, null, "B", false, "X(2)BXX0A");
		assertEquals("AB CD0E", b.toString());
		PicN n = Factory.getVarAlphaEditN(new byte[10], 0, 10, false, null, null, null, "N", false, "NNBN(2)");
		PicX.literal("abc").moveTo(n);
		assertEquals("ab c ", n.toString());
		PicG g = Factory.getVarAlphaEditG(new byte[6], 0, 6, false, null, null, null, "G", false, "GBG");
		PicX.literal("あい").moveTo(g);
		assertEquals("あ\u3000い", g.toString());
	}

	@Test
	void rawWritesAreNotEdited() {
		PicX grp = Factory.getVarAlphanum(new byte[5], 0, 5, false, null, null, null, "GRP", false, false);
		PicX d = Factory.getVarAlphaEdit(grp, 0, 5, false, null, null, null, "D", false, "XXBXX");
		// D overlays the group's five bytes, so a move into GRP shows unedited, while a move into
		// D gets the blank inserted.
		PicX.literal("12345").moveTo(grp);
		assertEquals("12345", d.toString());
		PicX.literal("1234").moveTo(d);
		assertEquals("12 34", d.toString());
		d.inspect(PicX.literal("3"), PicX.literal("9"), null, null);
		assertEquals("12 94", d.toString());
	}
}
