/*
 * Checks that DmlTypes gives wrappers for primitive array classes that are not registered: they
 * size arrays and make new arrays of the given array class.
 */
package com.torneno.common.dml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DmlTypesTest {

  @Test
  public void anUnregisteredPrimitiveArrayClassIsSizedAndMadeAsArraysOfItsOwnType() {
    DmlTypes.DmlTypeWrapper wrapper = DmlTypes.typeWrapper(byte[].class);
    // new byte[3] is three zero bytes, so sizeOf must return a zero-filled byte array of length 3.
    assertArrayEquals(new byte[3], (byte[]) wrapper.sizeOf(byte[].class, 3));
    assertEquals(long[][].class, DmlTypes.typeWrapper(long[].class).newArray(long[].class, 2).getClass());
  }
}
