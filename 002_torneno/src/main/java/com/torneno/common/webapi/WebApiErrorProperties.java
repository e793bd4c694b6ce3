package com.torneno.common.webapi;

/**
 * Enum used for the name of properties in output of {@link WebApiErrorBuilder}.
 */
public enum WebApiErrorProperties
{

  /**
   * These strings are the JSON key names, and the error code goes under the key "error".
   */
  RESOURCE("resource"),MESSAGE("message"),TITLE("title"),ERROR("error"),;

  private final String property;

  private WebApiErrorProperties(String prop)
  {
    this.property = prop;
  }

  public String getProperty()
  {
    return this.property;
  }

}
