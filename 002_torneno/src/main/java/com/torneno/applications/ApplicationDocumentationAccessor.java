package com.torneno.applications;

import com.torneno.suiteapi.applications.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an application's documentation, which it keeps in its attributes.
 */
public final class ApplicationDocumentationAccessor {

  public static final String ATTRIBUTE = "APPLICATION_DOCUMENTATION";

  private ApplicationDocumentationAccessor() {
  }

  /**
   * @return the application's documentation entries, empty when it has none
   */
  @SuppressWarnings("unchecked")
  public static List<ApplicationDocumentation> getApplicationDocumentation(Application application) {
    Object docs = application.getAttributes().get(ATTRIBUTE);
    // A new list on each call, so a caller may change it without touching the application's
    // attributes; a missing attribute gives an empty list.
    return docs == null ? new ArrayList<>() : new ArrayList<>((List<ApplicationDocumentation>) docs);
  }
}
