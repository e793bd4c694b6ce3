package com.torneno.type.refs;

/**
 * Value object for use within Appian types to represent a reference to another object
 */
public interface MutableRef<I, U> extends Ref<I, U> {
  /**
   * Setters let id and uuid be filled separately, for example after construction.
   */
  public void setUuid(U uuid);
  public void setId(I id);
}
