package com.torneno.ap2.environment;

/**
 * The environments of the site: the parts of it, each under its own path below the context path.
 */
public final class EnvironmentUtils {

  private EnvironmentUtils() {
  }

  public enum Environment {
    /** The applications portal, where the applications' actions and tasks are opened. */
    APPS_PORTAL("apps");

    /**
     * The id is the path segment, e.g. APPS_PORTAL is served under the context path followed by
     * /apps.
     */
    private final String id;

    Environment(String id) {
      this.id = id;
    }

    /**
     * @return the path segment of the environment, below the context path
     */
    public String getId() {
      return id;
    }
  }
}
