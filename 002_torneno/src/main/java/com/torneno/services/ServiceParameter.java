package com.torneno.services;

/**
 * A constructor or factory-method argument of a configured service: its type key and its value as
 * text.
 */
public class ServiceParameter implements Cloneable {

  private final String type;
  /**
   * Not final, so a configuration's value can be replaced; a clone takes the value the parameter
   * had when it was cloned.
   */
  private String value;

  public ServiceParameter(String type, String value) {
    this.type = type;
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public ServiceParameter clone() {
    return new ServiceParameter(type, value);
  }

  @Override
  public String toString() {
    return type + ":" + value;
  }
}
