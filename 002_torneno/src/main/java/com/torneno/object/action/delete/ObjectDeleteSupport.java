package com.torneno.object.action.delete;

import com.torneno.suiteapi.type.TypedValue;

/**
 * An object type whose objects can be deleted by identifier.
 */
public interface ObjectDeleteSupport {

  /**
   * Deletes one object; a failure is reported in the result, not thrown.
   */
  DeleteResult delete(TypedValue id);
}
