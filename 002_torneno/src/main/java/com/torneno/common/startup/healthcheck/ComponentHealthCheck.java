/*
 * Contract for one startup probe: health test plus display name.
 */
package com.torneno.common.startup.healthcheck;

public interface ComponentHealthCheck {
  boolean isComponentHealthy(boolean logExceptions);
  String name();
}
