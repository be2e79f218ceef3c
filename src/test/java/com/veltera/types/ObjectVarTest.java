/*
 * ObjectVar keeps an integer handle that maps to a Java object through a registry that
 * ObjectVar.getId and UserHandles.getId query. setId keeps the handle for the same object and
 * releases it for a different one. free clears both the item and the registry entry. Data item
 * addresses serve as handles too.
 */
package com.veltera.types;

import static org.junit.jupiter.api.Assertions.*;

import com.veltera.rts.Factory;
import com.veltera.rts.UserHandles;
import org.junit.jupiter.api.Test;

class ObjectVarTest {

	private static ObjectVar handle() {
		return Factory.getVarObject(new byte[4], 0, 4, false, null, null, null, "H", false, 9, 0, true, false, false);
	}

	@Test
	void handleRefersToItsObject() {
		ObjectVar h = handle();
		Object o = new Object();
		h.setId(o);
		assertSame(o, h.getId());
		int id = h.toint();
		// The stored handle is a positive number that resolves to the object.
		assertTrue(id > 0);
		assertSame(o, ObjectVar.getId(id));
		h.free();
		assertEquals(0, h.toint());
		assertNull(UserHandles.getId(id));
	}

	@Test
	void setIdKeepsOrReplacesTheHandle() {
		ObjectVar h = handle();
		Object o = new Object();
		h.setId(o);
		int id = h.toint();
		h.setId(o);
		assertEquals(id, h.toint());
		h.setId("other");
		// A new object gets a new handle, and the old one no longer resolves.
		assertNotEquals(id, h.toint());
		assertNull(ObjectVar.getId(id));
		assertEquals("other", h.getId());
		// handles of data items made by address (SET ... TO ADDRESS OF)
		PicX x = PicX.literal("A");
		// The address of a data item works as a handle that resolves to the item itself.
		assertSame(x, ObjectVar.getId((int) x.getAddressAsLong()));
	}
}
