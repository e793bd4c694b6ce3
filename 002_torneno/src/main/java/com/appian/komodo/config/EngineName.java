package com.appian.komodo.config;

/**
 * The engines that the program reaches, by their topology names.
 */
public enum EngineName {
  CONTENT("content"),
  PROCESS_DESIGN("process-design"),
  EXECUTION("process-execution"),
  ANALYTICS("process-analytics"),
  PERSONALIZATION("personalization"),
  PORTAL("portal"),
  COLLABORATION("collaboration"),
  FORUMS("forums"),
  NOTIFICATIONS("notifications"),
  NOTIFICATIONS_EMAIL("notifications-email"),
  CHANNELS("channels");

  private final String topologyName;

  EngineName(String topologyName) {
    this.topologyName = topologyName;
  }

  public String getTopologyName() {
    return topologyName;
  }

  /**
   * @return the engine with the given topology name
   * @throws IllegalArgumentException if no engine has that name
   */
  public static EngineName fromTopologyName(String topologyName) {
    for (EngineName name : values()) {
      // The match is exact and case-sensitive.
      if (name.topologyName.equals(topologyName)) {
        return name;
      }
    }
    throw new IllegalArgumentException("Unknown engine topology name: " + topologyName);
  }

  /**
   * @return the engine with the given topology name or constant name
   * @throws IllegalArgumentException if no engine has that name
   */
  public static EngineName parse(String name) {
    for (EngineName engineName : values()) {
      // The topology name must match exactly, while the constant name matches in any case.
      // "process-execution", "EXECUTION" and "execution" all give EXECUTION.
      if (engineName.topologyName.equals(name) || engineName.name().equalsIgnoreCase(name)) {
        return engineName;
      }
    }
    throw new IllegalArgumentException("Unknown engine name: " + name);
  }
}
