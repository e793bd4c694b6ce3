/*
 * Two report-list tabs, with SEARCH hidden, that behave identically: a link goes to the report
 * list feed, or to the report search feed when a query is given. A token is the suffix plus an
 * optional "/query". Lookups by name fall back to ALL, while lookups by suffix return null on a
 * miss.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.TempoUris;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

/**
 * View tabs of the reports list. Tokens are represented as:
 * all              # all
 * search/[query]   # search
 *
 */
public enum ReportsViewTabs implements ViewTab {

  ALL("all", true),
  SEARCH("search",false);
  private static final char SEPARATOR = '-';
  private static final String SLASH = "/";

  private final String suffix;
  private final String name;
  private final boolean visible;

  ReportsViewTabs(String suffix, boolean visible) {
    this.suffix = suffix;
    this.visible = visible;
    this.name = "filter-" + suffix;
  }

  @Override
  public ViewTab[] getViewTabs() {
    return ReportsViewTabs.values();
  }

  @Override
  public boolean isVisible() {
    return this.visible;
  }

  public static ReportsViewTabs getViewTab(String facet) {
    for (ReportsViewTabs f : ReportsViewTabs.values()) {
      if (f.name.equals(facet)) {
        return f;
      }
    }

    // This is the reverse of RecordsViewTab, where the name lookup returns null and the suffix
    // lookup defaults.
    return ALL;
  }

  public static ReportsViewTabs getViewTabBySuffix(String suffix) {
    for (ReportsViewTabs f : ReportsViewTabs.values()) {
      if (f.suffix.equals(suffix)) {
        return f;
      }
    }

    return null;
  }

  @Override
  public String getLinkUrl(ImmutableMap<Parameter, String> parameters) {
    // Unlike getToken, this dereferences parameters directly, so a null map throws
    // NullPointerException.
    String query = parameters.get(ViewTab.Parameter.QUERY);
    switch (this) {
      case ALL:
      case SEARCH:
        if (Strings.isNullOrEmpty(query)) {
          return TempoUris.reportListFeed();
        }
          return TempoUris.reportListSearch(query);
      default:
        throw new IllegalArgumentException("Couldn't find a url for the filter " + this);
    }
  }

  public String getToken(ImmutableMap<Parameter, String> parameters) {
    if (parameters == null) {
      // A null map yields the "view/" form, e.g. "view/all". A non-null map yields the bare
      // suffix, e.g. "all", or "all/q" for query "q".
      String fallbackToken = BaseRecordsViewTab.UrlKey.VIEW.getToken() + SLASH + suffix;
      return fallbackToken;
    }
    switch (this) {
      case ALL:
      case SEARCH:
        String query = parameters.get(ViewTab.Parameter.QUERY);
        StringBuilder token = new StringBuilder();
        token.append(suffix);
        if (!Strings.isNullOrEmpty(query)) {
          token.append(SLASH).append(query);
        }
        return token.toString();
      default:
        throw new IllegalArgumentException("Couldn't find a url for the filter " + this);
    }
  }

  @Override
  public String getRel() {
    return name;
  }

  @Override
  public String getSuffix() {
    return suffix;
  }

  @Override
  public String toString() {
    return name;
  }
}
