package com.torneno.type.cdt.bridge;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;

/**
 * List typed value whose items are variants.
 * <p>Items are returned as the stored TypedValue, without externalizing them.</p>
 */
final class ListVariantTv extends ListTv {

  ListVariantTv(ExtendedDataTypeProvider datatypeProvider, Datatype listDt, Object[] items,
                ListResizeListener listHolder, int listId) {
    super(datatypeProvider, listDt, items, listHolder, listId);
  }

  @Override
  public TypedValue get(int index) {
    // Items are not externalized or checked, so a non-TypedValue item throws ClassCastException
    // here.
    return (TypedValue)items[index];
  }
}
