package com.torneno.security.changelog;

/**
 * A place in the program that audit log entries are tagged with.
 */
public interface AuditLocation {
  /**
   * The text that audit entries are tagged with, e.g. "Import" for Location.IMPORT.
   */
  String getName();
}
