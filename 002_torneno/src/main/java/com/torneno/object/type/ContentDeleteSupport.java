package com.torneno.object.type;

import com.torneno.content.ExtendedContentService;
import com.torneno.object.action.delete.DeleteResult;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.type.TypedValue;

/**
 * Deletes a design object that is stored as a content object.
 */
public final class ContentDeleteSupport {

  private ContentDeleteSupport() {
  }

  /**
   * Deletes the content object whose id the value holds, with all its versions.
   */
  public static DeleteResult delete(TypedValue id, ExtendedContentService ecs) {
    try {
      // The value must be a Number holding the content id; any other type fails with a
      // ClassCastException, which is not caught.
      ecs.delete(((Number) id.getValue()).longValue(), true);
      return new DeleteResult(id, null);
    } catch (AppianException e) {
      // Failures are reported in the result rather than thrown. A null error means the delete
      // succeeded.
      return new DeleteResult(id, e);
    }
  }
}
