package com.torneno.type.handlers;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.ExtendedDataTypeProvider;

import java.util.List;

/**
 * Handles lists of integer keys. An integer key read from XML is a Long, or its text when it is
 * no integer (see {@link IntegerKeyHandler}); a list that holds such text keeps its items in an
 * Object array instead of a Long array.
 */
class IntegerKeyListHandler extends ListHandler {

  @Override
  protected Object[] convertToTypedArray(List<?> itemValuesList, TypeHandler itemTh, Long itemDtId,
      ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    // A single non-Long item, such as key text, makes the whole list an Object array. Null items
    // don't count.
    for (Object item : itemValuesList) {
      if (item != null && !(item instanceof Long)) {
        return itemValuesList.toArray();
      }
    }
    // Every item is a Long or null, so the usual typed array is built.
    return super.convertToTypedArray(itemValuesList, itemTh, itemDtId, dtProvider);
  }
}
