package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The design objects of a page of a selection, each read through a facade over the dictionary of
 * its properties.
 */
public class AppianObjectListFacade implements Iterable<AppianObjectListFacade.AppianObjectFacade> {
  private final List<AppianObjectFacade> objects = new ArrayList<>();

  AppianObjectListFacade(Dictionary[] properties) {
    // Keeps the order of the page.
    for (Dictionary d : properties) {
      objects.add(new AppianObjectFacade(d));
    }
  }

  public int size() {
    return objects.size();
  }

  @Override
  public Iterator<AppianObjectFacade> iterator() {
    return objects.iterator();
  }

  /**
   * One design object of the list: its properties as read by the selection.
   */
  public static class AppianObjectFacade {
    private final Dictionary properties;

    AppianObjectFacade(Dictionary properties) {
      this.properties = properties;
    }

    /**
     * @return the default objects of the object (an application's), or null when they were not
     *         read or it has none
     */
    public List<Dictionary> getDefaultObjects() {
      Value value = properties.get(ObjectPropertyName.DEFAULT_OBJECTS.getParameterName());
      // A missing key and a null value both give null.
      if (value == null || value.getValue() == null) {
        return null;
      }
      // A fixed-size view over the value's array: set writes through to it, and add or remove
      // throws. The value must hold a Dictionary[].
      return Arrays.asList((Dictionary[]) value.getValue());
    }
  }
}
