/*
 * Contract for a navigable tab: its link URL built from Parameter values, its rel, its visibility,
 * its sibling tabs and a deprecated suffix.
 */
package com.torneno.tempo.common.shared.filters;

import com.google.common.collect.ImmutableMap;

public interface ViewTab {
  public static final String PREFIX = "filter";

  String getLinkUrl(ImmutableMap<Parameter, String> parameters);
  String getRel();
  boolean isVisible();
  ViewTab[] getViewTabs();

  enum Parameter {
    QUERY,
    USERNAME,
    RECORD_TYPE,
    RECORD_ID,
    SORT_BY
  }

  @Deprecated
  String getSuffix();
}
