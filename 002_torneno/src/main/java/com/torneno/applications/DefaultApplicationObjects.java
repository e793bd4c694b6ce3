/*
 * Keeps its own copy of the objects and hands it out read-only.
 */
package com.torneno.applications;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The objects made for an application when it was created.
 */
public class DefaultApplicationObjects {

  private final List<DefaultApplicationObject> objects;

  public DefaultApplicationObjects(List<DefaultApplicationObject> objects) {
    // Null gives an empty list; any other list is copied, so later changes to it don't show here.
    this.objects = objects == null ? Collections.emptyList() : new ArrayList<>(objects);
  }

  public List<DefaultApplicationObject> getDefaultApplicationObjects() {
    return Collections.unmodifiableList(objects);
  }
}
