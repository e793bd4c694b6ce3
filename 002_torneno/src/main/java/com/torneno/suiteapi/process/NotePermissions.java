/*
 * Carries two flags saying whether a note may be updated and whether it may be deleted. Both
 * default to false until set, and Note writes both into its XML.
 */
package com.torneno.suiteapi.process;

import java.io.Serializable;

public class NotePermissions implements Serializable {
  private boolean _updatable;
  private boolean _deletable;
  public boolean isDeletable() {
    return _deletable;
  }
  public void setDeletable(boolean deletable_) {
    this._deletable = deletable_;
  }
  public boolean isUpdatable() {
    return _updatable;
  }
  public void setUpdatable(boolean updatable_) {
    this._updatable = updatable_;
  }
}
