package com.torneno.applications;

import com.torneno.suiteapi.applications.Application;

/**
 * Reads the process model that runs after an application is deployed, which the application keeps
 * in its attributes.
 */
public final class PostDeploymentProcessAccessor {

  public static final String ATTRIBUTE = "POST_DEPLOYMENT_PROCESS";

  private PostDeploymentProcessAccessor() {
  }

  /**
   * @return the UUID of the process model, or null when the application has none
   */
  public static String getPostDeploymentProcess(Application application) {
    // The attribute must be a String or absent; any other type fails the cast with
    // ClassCastException.
    return (String) application.getAttributes().get(ATTRIBUTE);
  }
}
