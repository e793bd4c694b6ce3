package com.torneno.security.changelog;

import java.util.Optional;

/**
 * Keeps the audit location of the current thread while a piece of work runs, so that audit log
 * entries made during it are tagged with that location.
 */
public final class AuditLogLocationService {

  public enum Location implements AuditLocation {
    CONFIGURATION_LOADER("ConfigurationLoader"),
    OBJECT_CREATION("ObjectCreation"),
    IMPORT("Import");

    private final String name;

    Location(String name) {
      this.name = name;
    }

    @Override
    public String getName() {
      return name;
    }
  }

  @FunctionalInterface
  public interface LocationWork {
    void run() throws Exception;
  }

  /**
   * Kept per thread, so work handed to another thread runs without the location.
   */
  private static final ThreadLocal<AuditLocation> CURRENT = new ThreadLocal<>();

  private AuditLogLocationService() {
  }

  public static Optional<AuditLocation> getCurrentLocation() {
    return Optional.ofNullable(CURRENT.get());
  }

  /**
   * Runs the work with the given location; the location it replaced is restored afterwards.
   */
  public static void runWithLocation(AuditLocation location, LocationWork work) throws Exception {
    AuditLocation previous = CURRENT.get();
    // Calls nest: an inner location applies until its work ends, then the outer one is back.
    CURRENT.set(location);
    try {
      work.run();
    } finally {
      // Uses remove rather than set(null) when there was no earlier location, so the thread keeps
      // no entry once the outermost work ends.
      if (previous == null) {
        CURRENT.remove();
      } else {
        CURRENT.set(previous);
      }
    }
  }
}
