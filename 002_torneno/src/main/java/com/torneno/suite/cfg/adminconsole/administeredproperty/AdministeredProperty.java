package com.torneno.suite.cfg.adminconsole.administeredproperty;

/**
 * One setting of an administered configuration: its key (without the namespace), its value and
 * how it is read.
 */
public interface AdministeredProperty {

  /**
   * The key without the namespace prefix.
   */
  String getKey();

  Object getValue();

  /**
   * Says how the property is read, such as whether it still holds its default.
   */
  Accessor getAccessor();

  /**
   * Reads the property where it is stored.
   */
  interface Accessor {

    /**
     * Whether the property still has its default value, i.e. was never changed.
     */
    boolean isDefaultValue();
  }
}
