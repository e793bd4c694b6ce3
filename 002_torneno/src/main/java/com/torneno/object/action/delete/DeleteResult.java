package com.torneno.object.action.delete;

import com.torneno.suiteapi.type.TypedValue;

/**
 * The outcome of deleting one design object: the object's identifier and, when it could not be
 * deleted, the reason.
 */
public final class DeleteResult {
  private final TypedValue id;
  private final Exception failure;

  /**
   * Pass null as the failure only when the object was deleted. isDeleted depends on that.
   */
  public DeleteResult(TypedValue id, Exception failure) {
    this.id = id;
    this.failure = failure;
  }

  public TypedValue getId() {
    return id;
  }

  /**
   * @return the reason the object was not deleted, null when it was
   */
  public Exception getFailure() {
    return failure;
  }

  public boolean isDeleted() {
    // Deleted exactly when no failure was recorded.
    return failure == null;
  }
}
