package com.torneno.record.userFilters.generated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The attributes of the filters of a saved filter set, as the data server keeps them.
 */
public final class _UserFilter {

  private _UserFilter() {
  }

  public static Projection projection() {
    return new Projection();
  }

  /**
   * The attributes of a filter that a query returns.
   */
  public static final class Projection {
    /**
     * Attributes are kept in call order, and calling a method twice adds the name twice.
     */
    private final List<String> attrs = new ArrayList<>();

    private Projection() {
    }

    public Projection facetTypeId() {
      attrs.add("facetTypeId");
      return this;
    }

    public List<String> build() {
      // Returns an unmodifiable copy, so later calls on this projection do not change a list
      // already built.
      return Collections.unmodifiableList(new ArrayList<>(attrs));
    }
  }
}
