package com.torneno.services;

/**
 * A bean property set on a configured service after it is made: its name, type key and value as
 * text.
 */
public class ServiceProperty {

  /**
   * Every field is final, so the clones of a configuration can safely share their properties.
   */
  private final String name;
  private final String type;
  private final String value;

  public ServiceProperty(String name, String type, String value) {
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + "=" + type + ":" + value;
  }
}
