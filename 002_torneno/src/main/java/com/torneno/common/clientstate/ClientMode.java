package com.torneno.common.clientstate;

/**
 * This class defines the various modes we know the UI to run in. We call current examples 'clientMode'
 * evoked when loading the rules on SAIL forms. Thus we use that term for the enum below.
 */
public enum ClientMode {
  /**
   * Each constant's SAIL value equals its name; getClientMode matches on that value.
   */
  TEMPO("TEMPO"),
  EMBEDDED("EMBEDDED"),
  SITES("SITES"),
  ADMIN("ADMIN"),
  DESIGN("DESIGN"),
  INTERFACE_DESIGN("INTERFACE_DESIGN"),
  TEST("TEST") /* Mainly for testing */;

  private final String sailConstant;
  public static final String SAIL_BINDING_NAME = "clientMode";

  private ClientMode(String sailConstant) {
    this.sailConstant = sailConstant;
  }

  public String getValue() {
    return sailConstant;
  }

  /**
   * Returns null for an unknown or null value rather than throwing.
   */
  public static ClientMode getClientMode(String value) {
    for (ClientMode clientMode : values()) {
      if (clientMode.getValue() != null && clientMode.getValue().equals(value)) {
        return clientMode;
      }
    }
    return null;
  }

  public boolean isDesignerEnvironment() {
    return (this == DESIGN || this == INTERFACE_DESIGN);
  }

  public boolean isAdminEnvironment() {
    return this == ADMIN;
  }

  public String getValueLowercase() {
    // Uses the default locale for lower-casing.
    return sailConstant.toLowerCase();
  }
}
