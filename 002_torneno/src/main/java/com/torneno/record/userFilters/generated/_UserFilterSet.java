package com.torneno.record.userFilters.generated;

import com.torneno.types.ads.AttrRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The attributes of the filter sets that users save on record lists, as the data server keeps
 * them.
 */
public final class _UserFilterSet {
  /** The saved filter sets: the objects that have this attribute. */
  public static final AttrRef _VIEW_REF = new AttrRef("userFilterSet");

  private _UserFilterSet() {
  }

  public static Projection projection() {
    return new Projection();
  }

  /**
   * The attributes of a saved filter set that a query returns.
   */
  public static final class Projection {
    /**
     * The list holds Object because filters adds a one-entry map from filters to a list, beside
     * plain attribute names.
     */
    private final List<Object> attrs = new ArrayList<>();

    private Projection() {
    }

    public Projection searchText() {
      attrs.add("searchText");
      return this;
    }

    public Projection userUuid() {
      attrs.add("userUuid");
      return this;
    }

    public Projection recordTypeUuid() {
      attrs.add("recordTypeUuid");
      return this;
    }

    public Projection recordViewUuid() {
      attrs.add("recordViewUuid");
      return this;
    }

    /**
     * Returns the filters of the set, each with the attributes of the filter projection.
     */
    public Projection filters(_UserFilter.Projection filterProjection) {
      // The nested projection is built now, so changes made to it afterwards are not seen here.
      attrs.add(Collections.singletonMap("filters", filterProjection.build()));
      return this;
    }

    public List<Object> build() {
      // Returns an unmodifiable copy, so later calls on this projection do not change a list
      // already built.
      return Collections.unmodifiableList(new ArrayList<>(attrs));
    }
  }
}
