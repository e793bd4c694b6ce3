package com.torneno.applications;

import com.torneno.suiteapi.applications.Application;

/**
 * Reads the default objects of an application, which it keeps in its attributes.
 */
public final class DefaultApplicationObjectsAccessor {

  public static final String ATTRIBUTE = "DEFAULT_APPLICATION_OBJECTS";

  private DefaultApplicationObjectsAccessor() {
  }

  /**
   * @return the application's default objects, none when it has none
   */
  public static DefaultApplicationObjects getDefaultApplicationObjects(Application application) {
    Object objects = application.getAttributes().get(ATTRIBUTE);
    // A missing attribute gives an empty set; a value of any other type stored under the key fails
    // the cast with ClassCastException.
    return objects == null ? new DefaultApplicationObjects(null) : (DefaultApplicationObjects) objects;
  }
}
