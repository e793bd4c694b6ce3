package com.torneno.expr.server.fn.object;

/**
 * The properties of a design object that a selection of design objects returns, each under its
 * parameter name (the key of the property in the dictionary of an object).
 */
public enum ObjectPropertyName {
  ID("id"),
  UUID("uuid"),
  NAME("name"),
  VERSION("version"),
  VERSION_NUMBER("versionNumber"),
  CAN_VIEW_REPORT("canViewReport"),
  PREFERRED_EDITOR("preferredEditor"),
  DEFAULT_OBJECTS("defaultObjects");

  /**
   * The dictionary key, which differs from name(): VERSION_NUMBER is keyed "versionNumber". Look
   * properties up by this value.
   */
  private final String parameterName;

  ObjectPropertyName(String parameterName) {
    this.parameterName = parameterName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
