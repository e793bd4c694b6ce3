package com.torneno.core.expr.portable;

/**
 * A reference to an object of the system: its object type and its id, numeric or text.
 */
public interface PortableLocalObject {

  Integer getType();

  /**
   * Together with getStringId it carries the object's id, numeric or text.
   */
  Long getId();

  String getStringId();
}
