package com.torneno.ix.binding;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Where in an object a reference was found: the steps from the object down to the reference,
 * such as "process model node, node input". {@link BreadcrumbText#SKIP} steps are left out.
 */
public final class Breadcrumbs implements Serializable {
  private static final long serialVersionUID = 1L;

  /** Orders breadcrumbs by their text, ignoring case. */
  public static final Comparator<Breadcrumbs> CASE_INSENSITIVE_ORDER =
      Comparator.comparing(Breadcrumbs::toString, String.CASE_INSENSITIVE_ORDER);

  private final BreadcrumbText[] steps;

  public Breadcrumbs(BreadcrumbText[] steps) {
    // A null array gives no steps. The filter always builds a new array, so later changes to the
    // caller's array do not show here.
    this.steps = Arrays.stream(steps == null ? new BreadcrumbText[0] : steps)
        .filter(step -> step != BreadcrumbText.SKIP)
        .toArray(BreadcrumbText[]::new);
  }

  @Override
  public boolean equals(Object o) {
    // Compared after SKIP is removed, so [pmNode, SKIP, pmVariable] equals [pmNode, pmVariable].
    return o instanceof Breadcrumbs && Arrays.equals(steps, ((Breadcrumbs) o).steps);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(steps);
  }

  /**
   * The steps, separated by " > ".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (BreadcrumbText step : steps) {
      if (sb.length() > 0) {
        sb.append(" > ");
      }
      // Uses constant names, not bundle text, e.g. "pmNode > pmVariable".
      sb.append(step.name());
    }
    return sb.toString();
  }
}
