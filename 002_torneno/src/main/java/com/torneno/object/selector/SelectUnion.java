package com.torneno.object.selector;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Selects the design objects that any of the given selections covers, in one query.
 */
public class SelectUnion implements Select {
  private static final long serialVersionUID = 1L;

  private final List<Select> selects;

  public SelectUnion(List<Select> selects) {
    // The list is copied immutably, so later changes to the caller's list do not reach this
    // selection. Null elements fail here.
    this.selects = ImmutableList.copyOf(selects);
  }

  public List<Select> getSelects() {
    return selects;
  }
}
