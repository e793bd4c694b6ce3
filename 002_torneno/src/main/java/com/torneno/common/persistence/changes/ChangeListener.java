package com.torneno.common.persistence.changes;

import java.util.List;

public interface ChangeListener<T> {
  /**
   * Notifies listeners of specific changes with additional context metadata.
   *
   * @param changes It is up to each implementation to declare what contents are stored in this list. Implementations
   *        should state whether the list is mutable, ordered, has no duplicates, etc.
   * @param changeMd Additional context metadata used to evaluate the changes.
   * @throws Exception If the changes could not be handled.
   */
  void onChanges(List<T> changes, ChangeContextMetadata changeMd) throws Exception;

  /**
   * This flag is only stored here, and the notification loop shown does not check it.
   */
  boolean isDisabled();

  void setDisabled(boolean disable);
}
